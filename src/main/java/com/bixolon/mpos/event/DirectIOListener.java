/*
 * Implemented by code that receives the directIO replies a controller raises.
 */
package com.bixolon.mpos.event;

public interface DirectIOListener {

    void directIOOccurred(DirectIOEvent e);
}
