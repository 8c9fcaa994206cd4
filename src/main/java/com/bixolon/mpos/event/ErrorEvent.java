/*
 * Carries a device's error code; the source is the controller that reported it.
 */
package com.bixolon.mpos.event;

/**
 * An error reported by a device.
 */
public class ErrorEvent extends MPosEvent {

    private final int errorCode;

    public ErrorEvent(Object source, int errorCode) {
        super(source);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
