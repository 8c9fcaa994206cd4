package com.bixolon.mpos.event;

/**
 * Base of every event a controller raises. The source is the controller that raised it.
 */
public class MPosEvent {

    protected Object source;

    public MPosEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
