package com.bixolon.mpos.event;

/**
 * Output of a job has completed.
 */
public class OutputCompleteEvent extends MPosEvent {

    public OutputCompleteEvent(Object source) {
        super(source);
    }
}
