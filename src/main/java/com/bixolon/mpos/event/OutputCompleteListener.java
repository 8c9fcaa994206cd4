/*
 * Implemented by code that is told when a controller's output completes.
 */
package com.bixolon.mpos.event;

public interface OutputCompleteListener {

    void outputCompleteOccurred(OutputCompleteEvent e);
}
