/*
 * Implemented by code that receives the error events a controller raises.
 */
package com.bixolon.mpos.event;

public interface ErrorListener {

    void errorOccurred(ErrorEvent e);
}
