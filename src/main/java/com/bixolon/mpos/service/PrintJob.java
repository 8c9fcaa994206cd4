package com.bixolon.mpos.service;

/**
 * One job on a print queue: the bytes to write, whether writing it counts down the controller's
 * latch, and the output ID reported for it in async mode.
 */
public class PrintJob {

    private byte[] output;
    private boolean countDown;
    private int outputID;

    public byte[] getOutput() {
        return output;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public int getOutputID() {
        return outputID;
    }
}
