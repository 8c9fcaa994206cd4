/*
 * Runs on a writer thread for the label printer: it takes print jobs in queue order and writes
 * their bytes to the connection. It holds off while a transaction is open on the controller or
 * while EventRunnable reports the printer busy. After a write it optionally counts down on the
 * controller. In async mode with a positive output ID, it also writes the manufacturer-ID command
 * and queues the ID on outputIDQueue, in the same order as those commands go out.
 */
package com.bixolon.mpos.services.runnable;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerLabelPrinter;
import com.bixolon.mpos.connectivity.ConnectivityManager;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.utility.CommandPrinter;

import java.util.concurrent.BlockingQueue;

public class PrintLabelRunnable implements Runnable {
	private final static String TAG = "PrintLabelRunnable";
	private final BlockingQueue<PrintJob> printQueue;
	private final BlockingQueue<MPosEvent> eventQueue;
	private final BlockingQueue<Integer> outputIDQueue;
	private final ConnectivityManager connectivityManager;
	private final MPosControllerLabelPrinter mPosControllerLabelPrinter;

	public PrintLabelRunnable(MPosControllerLabelPrinter mPosControllerLabelPrinter,
						 BlockingQueue<PrintJob> printQueue,
						 BlockingQueue<MPosEvent> eventQueue,
						 BlockingQueue<Integer> outputIDQueue,
						 ConnectivityManager connectivityManager) {
		this.mPosControllerLabelPrinter = mPosControllerLabelPrinter;
		this.printQueue = printQueue;
		this.eventQueue = eventQueue;
		this.outputIDQueue = outputIDQueue;
		this.connectivityManager = connectivityManager;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// skip while a transaction is held open
				if (mPosControllerLabelPrinter.getTransactionControl() == BixolonConst.MPOS_PRINTER_TRANSACTION_IN)
					continue;
				// These checks happen before take, so a job already waiting in take is written
				// even if the printer turns busy in the meantime.
				if(EventRunnable.isBusy())
					continue;
				PrintJob printJob = printQueue.take();
				byte[] output = printJob.getOutput();
				// A job with null or empty output is consumed without writing, counting down or
				// queuing an ID.
				if (output != null && output.length > 0) {
					connectivityManager.write(output, false);
					if(printJob.isCountDown()) {
						mPosControllerLabelPrinter.countDown();
					}
					int outputID = printJob.getOutputID();
					// An output ID of zero or less means no ID is queued and no manufacturer
					// command is sent.
					if (mPosControllerLabelPrinter.isAsyncMode() && outputID > 0) {
						connectivityManager.write(CommandPrinter.PRINTER_ID_MANUFACTURER, false);
						outputIDQueue.put(outputID);
					}
				}
			} catch (InterruptedException ex) {
				break;
			}
		}
	}
}
