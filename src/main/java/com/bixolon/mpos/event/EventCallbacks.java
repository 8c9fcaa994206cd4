package com.bixolon.mpos.event;

/**
 * Hands the events of one controller to its registered listeners.
 */
public interface EventCallbacks {

    Object getEventSource();

    void fireDataEvent(DataEvent e);

    void fireDirectIOEvent(DirectIOEvent e);

    void fireErrorEvent(ErrorEvent e);

    void fireOutputCompleteEvent(OutputCompleteEvent e);

    void fireStatusUpdateEvent(StatusUpdateEvent e);
}
