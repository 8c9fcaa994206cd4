/*
 * Implemented by code that receives a controller's device and link status changes.
 */
package com.bixolon.mpos.event;

public interface StatusUpdateListener {

    void statusUpdateOccurred(StatusUpdateEvent e);
}
