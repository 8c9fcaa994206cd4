/*
 * Implemented by code that receives the data events a controller raises.
 */
package com.bixolon.mpos.event;

public interface DataListener {

    void dataOccurred(DataEvent e);
}
