package com.bixolon.mpos;

import com.bixolon.mpos.event.EventCallbacks;

/**
 * A hub device the event dispatch knows by type; only its event callbacks are used.
 */
public class MPosIcKICC extends MPosControllerDevices {

    private EventCallbacks eventCallbacks;

    public EventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }
}
