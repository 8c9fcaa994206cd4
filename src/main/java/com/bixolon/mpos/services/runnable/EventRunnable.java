/*
 * Runs on a consumer thread that takes events from a shared queue and hands each one to the event
 * callbacks of the device object that raised it. The code chooses the callback first by the event
 * source's class and then by the event's class. For MPosControllerPrinter status events it also
 * tracks cover-open and paper-empty, and publishes a combined busy flag through the static isBusy.
 * PrintRunnable and PrintLabelRunnable poll that flag before taking a job. The loop blocks while
 * the queue is empty and ends when the thread is interrupted.
 */
package com.bixolon.mpos.services.runnable;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerBCD;
import com.bixolon.mpos.MPosControllerDallasKey;
import com.bixolon.mpos.MPosControllerDeviceConfig;
import com.bixolon.mpos.MPosControllerLabelPrinter;
import com.bixolon.mpos.MPosControllerMSR;
import com.bixolon.mpos.MPosControllerNFC;
import com.bixolon.mpos.MPosControllerPrinter;
import com.bixolon.mpos.MPosControllerRFID;
import com.bixolon.mpos.MPosControllerScanner;
import com.bixolon.mpos.MPosControllerTTYUSB;
import com.bixolon.mpos.MPosIcKICC;
import com.bixolon.mpos.MPosIcKSNET;
import com.bixolon.mpos.MPosIcNICE;
import com.bixolon.mpos.config.util.MPosControllerConfig;
import com.bixolon.mpos.event.DataEvent;
import com.bixolon.mpos.event.DirectIOEvent;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.event.StatusUpdateEvent;

import java.util.concurrent.BlockingQueue;

public class EventRunnable implements Runnable {
	private final static String TAG = "EventRunnable";
	/**
	 * Producers must put events on this same queue instance; the runnable only takes from it.
	 */
	private final BlockingQueue<MPosEvent> eventQueue;
	/**
	 * The flag is static, so one value is shared by every EventRunnable and every print thread. It
	 * is volatile so that writes from this thread are seen by the polling print threads without
	 * locking. If several EventRunnables run at once, the last status processed wins.
	 */
	private static volatile boolean busyStatus = false;
	/**
	 * Set by printer status 1 (busyCover) and status 2 (busyPaper), cleared by status 0. Together
	 * they decide busyStatus.
	 */
	private boolean busyCover = false;
	private boolean busyPaper = false;

	public EventRunnable(BlockingQueue<MPosEvent> eventQueue) {
		this.eventQueue = eventQueue;
	}

	/**
	 * Returns false until a cover-open or paper-empty status has been processed.
	 */
	public static boolean isBusy() {
		return busyStatus;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// Blocks until an event arrives. An interrupt during the wait throws
				// InterruptedException, which ends the loop.
				MPosEvent eventObj = eventQueue.take();
				// Source types are tested in order and the first match wins. An event whose source
				// matches none of them is dropped without any callback.
				if (eventObj.getSource() instanceof MPosControllerPrinter) {
					if (eventObj instanceof StatusUpdateEvent) {
						// The busy flags change only when the printer has callbacks set, so a
						// printer without callbacks never changes isBusy. The listener is called
						// before the flags are updated, so isBusy called inside the listener still
						// reports the previous state.
						if (((MPosControllerPrinter) eventObj.getSource())
								.getEventCallbacks() != null) {
							((MPosControllerPrinter) eventObj.getSource()).getEventCallbacks()
									.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);

							// status 1: cover, status 2: paper
							if(((StatusUpdateEvent) eventObj).getStatus() == BixolonConst.MPOS_STATUS_PRINTER_COVEROPEN)
								busyCover = true;

							if(((StatusUpdateEvent) eventObj).getStatus() == BixolonConst.MPOS_STATUS_PRINTER_PAPEREMPTY)
								busyPaper = true;

							// status 0: a condition cleared
							if(((StatusUpdateEvent) eventObj).getStatus() == BixolonConst.MPOS_STATUS_NORMAL)
								busyCover = busyPaper = false;

							// Recomputed on every printer status event. A status other than 0, 1
							// or 2 leaves both flags as they were.
							if(busyCover || busyPaper){
								// Trace: status 1 sets cover, making busy true. Status 2 then sets
								// paper, and busy stays true. Status 0 clears both flags at once,
								// making busy false. There is no status here that clears only one
								// of them.
								busyStatus = true;
							} else {
								busyStatus = false;
							}
						}
					} else if (eventObj instanceof DirectIOEvent
							&& ((MPosControllerPrinter) eventObj.getSource()).getEventCallbacks() != null) {
						((MPosControllerPrinter) eventObj.getSource()).getEventCallbacks()
								.fireDirectIOEvent((DirectIOEvent) eventObj);
					} else if (eventObj instanceof DataEvent
							&& ((MPosControllerPrinter) eventObj.getSource()).getEventCallbacks() != null) {
						((MPosControllerPrinter) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerLabelPrinter) {
					// The label printer forwards only status and direct IO events, so its data
					// events are dropped. Its status events never touch the busy flags.
					if(((MPosControllerLabelPrinter) eventObj.getSource())
							.getEventCallbacks() != null) {
						if (eventObj instanceof StatusUpdateEvent) {
							((MPosControllerLabelPrinter) eventObj.getSource()).getEventCallbacks()
									.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
						} else if (eventObj instanceof DirectIOEvent) {
							((MPosControllerLabelPrinter) eventObj.getSource()).getEventCallbacks()
									.fireDirectIOEvent((DirectIOEvent) eventObj);
						}
					}
				} else if (eventObj.getSource() instanceof MPosControllerScanner) {
					// For this source and the ones after it, data and status events are forwarded
					// and any other event class is ignored.
					if (eventObj instanceof DataEvent) {
						((MPosControllerScanner) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerScanner) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerBCD) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerBCD) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerBCD) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerMSR) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerMSR) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerMSR) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				}else if (eventObj.getSource() instanceof MPosIcKICC) {
					if (eventObj instanceof DataEvent) {
						((MPosIcKICC) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosIcKICC) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				}else if (eventObj.getSource() instanceof MPosIcKSNET) {
					if (eventObj instanceof DataEvent) {
						((MPosIcKSNET) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosIcKSNET) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				}else if (eventObj.getSource() instanceof MPosControllerDallasKey) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerDallasKey) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerDallasKey) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				}else if (eventObj.getSource() instanceof MPosControllerNFC) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerNFC) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerNFC) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerRFID) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerRFID) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerRFID) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerTTYUSB) {
					if (eventObj instanceof DataEvent) {
						((MPosControllerTTYUSB) eventObj.getSource()).getEventCallbacks()
								.fireDataEvent((DataEvent) eventObj);
					} else if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerTTYUSB) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosIcNICE) {
					// NICE, config and device-config sources forward status events only.
					if (eventObj instanceof StatusUpdateEvent) {
						((MPosIcNICE) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerConfig) {
					if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerConfig) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				} else if (eventObj.getSource() instanceof MPosControllerDeviceConfig) {
					if (eventObj instanceof StatusUpdateEvent) {
						((MPosControllerDeviceConfig) eventObj.getSource()).getEventCallbacks()
								.fireStatusUpdateEvent((StatusUpdateEvent) eventObj);
					}
				}
			} catch (InterruptedException ex) {
				// Catching InterruptedException clears the thread's interrupt flag, so the loop
				// condition alone would not stop the loop; the break is what ends the thread.
				break;
			}
		}
	}
}
