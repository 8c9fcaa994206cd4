package com.bixolon.mpos.event;

/**
 * A status change of a device or of the link (2001 connected, 2000 disconnected, or a device
 * status code).
 */
public class StatusUpdateEvent extends MPosEvent {

    private final int status;

    public StatusUpdateEvent(Object source, int status) {
        super(source);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
