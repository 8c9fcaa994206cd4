/*
 * Carries the bytes a device read; the source is the controller that raised it.
 */
package com.bixolon.mpos.event;

/**
 * Data read from a device.
 */
public class DataEvent extends MPosEvent {

    private final byte[] data;

    public DataEvent(Object source, byte[] data) {
        super(source);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
