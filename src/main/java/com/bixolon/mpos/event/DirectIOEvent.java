package com.bixolon.mpos.event;

/**
 * The reply to a directIO command.
 */
public class DirectIOEvent extends MPosEvent {

    private final byte[] data;

    public DirectIOEvent(Object source, byte[] data) {
        super(source);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
