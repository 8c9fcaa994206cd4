/*
 * Runs on a writer thread that takes print jobs in queue order and writes each job's bytes to the
 * connection. It waits whenever EventRunnable reports cover-open or paper-empty. Unlike
 * PrintLabelRunnable, it does no transaction check, countdown or output ID handling.
 */
package com.bixolon.mpos.services.runnable;

import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.connectivity.ConnectivityManager;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.service.PrintJob;

import java.util.concurrent.BlockingQueue;

public class PrintRunnable implements Runnable {
	private final static String TAG = "PrintRunnable";
	private final BlockingQueue<PrintJob> printQueue;
	private final BlockingQueue<MPosEvent> eventQueue;
	private final BlockingQueue<Integer> outputIDQueue;
	private final ConnectivityManager connectivityManager;
	private final MPosControllerDevices mPosControllerDevices;

	public PrintRunnable(MPosControllerDevices mPosControllerDevices,
						 BlockingQueue<PrintJob> printQueue,
						 BlockingQueue<MPosEvent> eventQueue,
						 BlockingQueue<Integer> outputIDQueue,
						 ConnectivityManager connectivityManager) {
		this.mPosControllerDevices = mPosControllerDevices;
		this.printQueue = printQueue;
		this.eventQueue = eventQueue;
		this.outputIDQueue = outputIDQueue;
		this.connectivityManager = connectivityManager;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {

				// The busy check is made before take, so a job taken just before the printer
				// becomes busy is still written.
				if(EventRunnable.isBusy())
					continue;

				byte[] output = printQueue.take().getOutput();
				// Jobs with null or empty output are removed from the queue without any write.
				if (output != null && output.length > 0) {
					connectivityManager.write(output, false);
				}
			} catch (InterruptedException ex) {
				break;
			}
		}
	}
}
