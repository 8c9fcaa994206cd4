/*
 * Takes chunks of received bytes from the read queue, appends each chunk into one fixed buffer,
 * and passes the buffer to dispatch. The thread runs until it is interrupted.
 */
package com.bixolon.mpos.services.runnable;

import com.bixolon.mpos.MPosControllerPrinter;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;

public class ReaderRunnable implements Runnable {
	private final static String TAG = "ReaderRunnable";

	private final static int BUFFER_CAPACITY = 1024; // 1KB

	// Connectivity
	private final BlockingQueue<byte[]> readQueue;

	// Services
	private final MPosControllerPrinter posPrinterService;

	public ReaderRunnable(MPosControllerPrinter posPrinterService,
			BlockingQueue<byte[]> readQueue) {
		this.posPrinterService = posPrinterService;
		this.readQueue = readQueue;
	}

	@Override
	public void run() {
		// The buffer is local to run, so only this thread touches it, and it keeps its contents
		// across chunks.
		final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_CAPACITY);
		while (!Thread.currentThread().isInterrupted()) {
			try {
				byte[] bytes = readQueue.take();
				// Empty chunks are skipped.
				if (bytes.length > 0) {
					try {
						buffer.put(bytes);
						dispatch(buffer);
					} catch (BufferOverflowException ex) {
						buffer.clear();
					}
				}
			} catch (InterruptedException ex) {
				break;
			}
		}
	}

	// Received data is currently not handled here.
	private void dispatch(ByteBuffer buffer) throws InterruptedException {
	}
}
