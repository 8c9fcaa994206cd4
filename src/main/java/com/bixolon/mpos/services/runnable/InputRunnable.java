package com.bixolon.mpos.services.runnable;

import com.bixolon.mpos.service.PrintJob;

import java.util.concurrent.BlockingQueue;

/**
 * Moves jobs, in order, from the input queue to the print queue until the thread is interrupted.
 */
public class InputRunnable implements Runnable {
    private final static String TAG = "InputRunnable";
    private final BlockingQueue<PrintJob> inputQueue;
    private final BlockingQueue<PrintJob> printQueue;

    public InputRunnable(BlockingQueue<PrintJob> inputQueue, BlockingQueue<PrintJob> printQueue) {
        this.inputQueue = inputQueue;
        this.printQueue = printQueue;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                printQueue.put(inputQueue.take());
            } catch (InterruptedException ex) {
                // The exception clears the interrupt flag, so break is what ends the loop.
                break;
            }
        }
    }
}
