/*
 * Drives one NFC reader attached through the shared mPOS connection. openService registers
 * mNFCHandler with the base service and the connectivity handler, and connection state and read
 * data then arrive as Handler messages. The handler turns those messages into StatusUpdateEvent
 * and DataEvent objects on the static eventQueue. On a connect it also starts the pooled
 * InputRunnable and EventRunnable workers and switches reading on. Listener Vectors hold
 * registered listeners, and the inner callbacks class delivers each event to them. openService
 * must succeed before the connect message arrives, because a connect seen while mDevID is 0 closes
 * the service again.
 */
package com.bixolon.mpos;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.event.DataEvent;
import com.bixolon.mpos.event.DataListener;
import com.bixolon.mpos.event.DirectIOEvent;
import com.bixolon.mpos.event.DirectIOListener;
import com.bixolon.mpos.event.ErrorEvent;
import com.bixolon.mpos.event.ErrorListener;
import com.bixolon.mpos.event.EventCallbacks;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.event.OutputCompleteEvent;
import com.bixolon.mpos.event.OutputCompleteListener;
import com.bixolon.mpos.event.StatusUpdateEvent;
import com.bixolon.mpos.event.StatusUpdateListener;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.services.runnable.EventRunnable;
import com.bixolon.mpos.services.runnable.InputRunnable;
import com.bixolon.mpos.utility.MPosProcess;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MPosControllerNFC extends MPosControllerDevices {
	
	/**
	 * Used as both core and maximum size of the pool built in getThreadPoolExecutor, so at most
	 * four worker threads run and further tasks wait in workQueue.
	 */
	protected static final int MAXIMUN_POOL_SIZE = 4;

	private static final String TAG = "MPosControllerNFC";
	
	/**
	 * These queues are static, so every instance of this class shares them; the handler produces
	 * into eventQueue, and the EventRunnable started by executeRunnbles is handed the same queue.
	 */
	public static final LinkedBlockingQueue<MPosEvent> eventQueue  = new LinkedBlockingQueue<MPosEvent>();
	protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();
	protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();	
	protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
	protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();

	/**
	 * A static pool shared by all instances: getThreadPoolExecutor builds it lazily, and
	 * shutdownThreadPool sets it back to null so the next call builds a fresh one.
	 */
	private static ThreadPoolExecutor threadPoolExecutor;
	private EventCallbacks eventCallbacks;
	
	/**
	 * Result of the last openService call, kept in a public field as well as returned.
	 */
	public long nRet = 0L;
	/**
	 * Device slot this controller uses with the connectivity handler and manager; 0 means
	 * openService has not set it, and the connect handling treats that as not opened.
	 */
	public int mDevID = 0;
	/**
	 * Set true only by the connect message handling, and false by closeService or a STATE_NONE
	 * message; isOpen, directIO and openService read it.
	 */
	public boolean isConnected = false;

	/**
	 * Wait slice in milliseconds for shutdownThreadPool; a value of 0 or less falls back to 100.
	 */
	private int timeout = 0;
	
	CountDownTimer mCountDownTimer = null;
	
    private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();
		
    /**
     * Built with Handler(Callback), so it binds to the Looper of the thread that constructs the
     * controller, and its callback runs on that thread; that thread needs a Looper.
     */
    private final Handler mNFCHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG,"mNFCHandler.handleMessage("+msg+")");
			
			switch (msg.what) {

			// STATUS UPDATE --> device connected and disconnected
			case MPosProcess.MESSAGE_STATE_CHANGE:
				
				// A disconnect reported while connected queues one offline status event; the
				// isConnected check keeps repeated STATE_NONE messages from queueing duplicates.
				if (msg.arg1 == MPosProcess.STATE_NONE && isConnected) {
					isConnected = false;
					
					try {
						eventQueue.put( new StatusUpdateEvent(MPosControllerNFC.this, BixolonConst.MPOS_PRINTER_OFFLINE));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			
				// device attached
				if (msg.arg1 == MPosProcess.STATE_CONNECTED) {
					// A connect that arrives before openService has set a device id is refused:
					// the service is closed and a STATE_NONE change is posted back through this
					// same handler.
					if (mDevID == 0) {
						
						closeService(0);
						
						mNFCHandler.obtainMessage( MPosProcess.MESSAGE_STATE_CHANGE, MPosProcess.STATE_NONE, 0).sendToTarget();
					} else {
						// Workers are submitted before isConnected flips and the online event is
						// queued, so the EventRunnable exists before the event it will consume;
						// reading is then set to always.
						executeRunnbles();
						isConnected = true;
						try {
							eventQueue.put( new StatusUpdateEvent(MPosControllerNFC.this, BixolonConst.MPOS_PRINTER_ONLINE));

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						setReadMode( BixolonConst.MPOS_READMODE_ALWAYS );
					}
				}
				break;
				
			// RECEIVED DATA
			case MPosProcess.MESSAGE_READ:
				try {
					// The message object is taken as the received bytes and wrapped unchanged in a
					// DataEvent.
					byte[] bReadData = (byte[]) msg.obj;
					
					eventQueue.put( new DataEvent(MPosControllerNFC.this, bReadData));
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
    
    
	/**
	 * Vectors to manage listeners
	 */
	protected Vector dataListeners;
	protected Vector directIOListeners;
	protected Vector errorListeners;
	protected Vector outputCompleteListeners;
	protected Vector statusUpdateListeners;
	 
	 /**
	  * 
	  * Constructor
	  */
	 public MPosControllerNFC() {
		 
		 /**
		 * Default instantiation for listener vectors
		 */
		dataListeners = new Vector( );
		directIOListeners = new Vector( );
		errorListeners = new Vector( );
		outputCompleteListeners = new Vector( );
		statusUpdateListeners = new Vector( );
			
	 }
	 
	@Override
	public long selectInterface(int interfaceType, String portName)
	{
		
		return super.selectInterface(interfaceType, portName);
	}

	@Override
	public int getCurrentDeviceID() {
		// Returns the slot set by openService, or 0 before any successful open.
		return mDevID;
	}
	
	
	/**
	 * Opens under the fixed NFC device id. An already connected controller returns
	 * MPOS_ALREADY_OPEN without reopening, an exception from the base open returns MPOS_FAIL, and
	 * any other nonzero base result is returned before mDevID changes. Otherwise the result of
	 * checkInvalidHandler is returned, and the connect itself is reported later through
	 * mNFCHandler.
	 */
	public long openService(Context context) {
		nRet = 0L;
		
		if (isConnected) {
			nRet = BixolonConst.MPOS_ALREADY_OPEN;
		}
		else {
			
			try {
				nRet = super.openService(context, mNFCHandler);
				
			} catch (Exception e) {
				return BixolonConst.MPOS_FAIL;
			}
			if (nRet != 0L) return nRet;
			
			// Hands the base class's readQueue to the service manager before the device id is
			// chosen.
			mServiceManager.setReaderQueue(readQueue);
			
			// NFC device id
			mDevID = BixolonConst.MPOS_DEVICE_NFC;
			
			// mDevID is already 80 when the check runs.
			nRet = mConnectivityHandler.checkInvalidHandler(mDevID,mInterfaceType, mAddress, mNFCHandler);
			
		}

		return nRet;
	}
	
	
	/**
	 * Follows the same sequence as openService(Context), but the caller picks the device slot;
	 * passing 0 leaves mDevID at 0, so a later connect message closes the service.
	 */
	public long openService(int nDeviceID, Context context) {	
		nRet = 0L;
		
		if (isConnected) {
			nRet = BixolonConst.MPOS_ALREADY_OPEN;
		}
		else {
			try {
				nRet = super.openService(context, mNFCHandler);
				
			} catch (Exception e) {
				return BixolonConst.MPOS_FAIL;
			}
			if (nRet != 0L) return nRet;
			
			mServiceManager.setReaderQueue(readQueue);
			
			mDevID = nDeviceID;
			
			nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress, mNFCHandler);
			
		}
		
		return nRet;	
	}
	
	/**
	 * Pass the timeout to the base service
	 * @param nTimeout
	 * @return long error code of current operation
	 */
	@Override
	public long setTimeout(int nTimeout) {
		// The base result is discarded, and this method reports MPOS_SUCCESS.
		super.setTimeout(nTimeout);
		
		return BixolonConst.MPOS_SUCCESS;
	}
	
	/**
	 * Read mode is turned off first, while mDevID still names this slot, because setReadMode
	 * selects it; the method returns MPOS_SUCCESS whatever the steps below do.
	 */
	@Override
	public long closeService(int nTimeout) {
		
		// stop reading
		setReadMode(BixolonConst.MPOS_READMODE_NONE);
		
		isConnected = false;
		if (mConnectivityManager != null) {
			// Drops only this device from the connected list; the shared link is torn down only
			// when no device remains, so other controllers on the same connection stay up.
			mConnectivityManager.setConnectedList(0, mDevID);
			if (mConnectivityManager.getConnectedListCnt() == 0 ) {
				mConnectivityManager.disconnect(mNFCHandler);
			}
			
			// Clears the interface, address, handler and device id kept for this slot; mDevID
			// itself keeps its value.
			mConnectivityHandler.setInterface(0, mDevID);
			mConnectivityHandler.setInterfaceAddress(null, mDevID);
			mConnectivityHandler.setHandler(null, mDevID);
			mConnectivityManager.setDeviceID(0, mDevID);
		}
		
		super.closeService(nTimeout);
		return BixolonConst.MPOS_SUCCESS;
	}
	
	@Override
	public boolean isOpen() {
		return isConnected;
	}

	public long getDeviceId() {
		// Converts through a decimal string; for example, a device id of 5 gives "5" and then 5L.
		return Long.parseLong(Integer.toString(mDevID));
	}
	
	@Override
	public long selectForceConvertHIDInputDeviceTo(int nCode)
	{
		// Accepts any code and does nothing with it.
		return BixolonConst.MPOS_SUCCESS;	
	}
	
	@Override
	public long directIO(byte[] cmd)
	{
		long nRet;
		// Without a connection the command is not sent and MPOS_FAIL_NOT_CONNECT is returned; when
		// connected, the current device id is selected first so that the base class sends to this
		// slot.
		if( isConnected ){
			setCurrentDeviceID(mDevID);
			nRet = super.directIO(cmd);		
		}
		else{
			// not open
			nRet = BixolonConst.MPOS_FAIL_NOT_CONNECT;
		}
			
		return nRet;
	}
		
	@Override
	public long setReadMode(int nMode) {
		// Selecting mDevID first directs the base class's read mode change at this device.
		setCurrentDeviceID(mDevID);
		return super.setReadMode(nMode);
	}
	

	@Override
	public long getResult()
	{
		// Reports MPOS_SUCCESS without consulting the base class.
		return BixolonConst.MPOS_SUCCESS;
	}
	
	@Override
	public long getTransaction() {
		return super.getTransaction();
	}
	
	@Override
	public long setTransaction(int nTransaction) {
		return super.setTransaction(nTransaction);
	}
	
	
	/**
	 * execution input runnable and event runnable
	 * threadPool for send receive data to buffer
	 */
	public void executeRunnbles()
	{
		// The callbacks are created once per controller and reused on later connects.
		if (eventCallbacks == null) {
			eventCallbacks = createEventCallbacks();
		}
		
		// Each call submits two tasks to the shared pool: the input task gets inputQueue and
		// printQueue, and the event task gets eventQueue.
		getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));
		getThreadPoolExecutor().execute(new EventRunnable(eventQueue));
	}
	
	/**
	 * Get threadpool application
	 * 
	 * @return threadPoolExecutor (static)
	 */
	protected synchronized ThreadPoolExecutor getThreadPoolExecutor() {
		
		if( threadPoolExecutor == null )
		{
			if (this instanceof MPosControllerNFC) {
				// The keep-alive of 0 only affects threads beyond the core size, and with equal
				// core and maximum sizes there are none.
				threadPoolExecutor = new ThreadPoolExecutor(MAXIMUN_POOL_SIZE, MAXIMUN_POOL_SIZE,
						0, TimeUnit.MILLISECONDS, workQueue);
			}
		}
		
		return threadPoolExecutor;
	}

	/**
	 * Wait until all threads in it will be finished depending to timeout to
	 * stop the current process use for sync device service
	 */

	protected void shutdownThreadPool() {
		
		// shutdownNow interrupts running workers and drops queued tasks. The loop then waits in
		// slices until termination, and an interrupt ends the wait early; either way, finally
		// clears the field.
		if (threadPoolExecutor != null) {
			// Initiate termination
			threadPoolExecutor.shutdownNow();
		
			try {
				// Wait until all threads are finished
				while(true)
				{
					if( threadPoolExecutor.awaitTermination((timeout > 0 ? timeout : 100), TimeUnit.MILLISECONDS ) )
						break;
				}
			} catch (InterruptedException ex) {
				// stop waiting when interrupted
			}
			finally
			{
				threadPoolExecutor = null;
			}
		}
		
		// Events not yet delivered are discarded, along with anything left in workQueue.
		eventQueue.clear();
		workQueue.clear();
	}
	
	public EventCallbacks getEventCallbacks()
	{
		// Null until executeRunnbles has run once.
		return eventCallbacks;
	}
	
	protected EventCallbacks createEventCallbacks() {
		// An overridable factory, so a subclass can supply its own callbacks; executeRunnbles
		// calls it.
		return new MPosControllerNFCCallbacks();
	}

	/**
	 * Create the instance callback to fire event
	 */
	protected class MPosControllerNFCCallbacks implements EventCallbacks{

		public MPosControllerDevices getEventSource()
		{
			// Gives the enclosing controller as the event source.
			return MPosControllerNFC.this;
		}

		@Override
		public void fireDataEvent(DataEvent e) {
			// Each fire method holds that list's lock for the whole loop, so add and remove calls
			// from other threads wait until every listener has returned; listeners are called in
			// registration order.
			synchronized (dataListeners) {
				for (int i = 0; i < dataListeners.size(); i++) {
					((DataListener) dataListeners.elementAt(i)).dataOccurred(e);
				}
			}
		}
		
		@Override
		public void fireDirectIOEvent(DirectIOEvent e) {
			synchronized (directIOListeners) {
				for (int i = 0; i < directIOListeners.size(); i++) {
					((DirectIOListener) directIOListeners.elementAt(i)).directIOOccurred(e);
				}
			}
		}
		
		@Override
		public void fireErrorEvent(ErrorEvent e) {
			synchronized (errorListeners) {
				for (int i = 0; i < errorListeners.size(); i++) {
					((ErrorListener) errorListeners.elementAt(i)).errorOccurred(e);
				}
			}
		}
		
		@Override
		public void fireOutputCompleteEvent(OutputCompleteEvent e) {
			synchronized (outputCompleteListeners) {
				for (int i = 0; i < outputCompleteListeners.size(); i++) {
					((OutputCompleteListener) outputCompleteListeners.elementAt(i)).outputCompleteOccurred(e);
				}
			}
		}
		
		@Override
		public void fireStatusUpdateEvent(StatusUpdateEvent e)
		{
			
			synchronized( statusUpdateListeners )
			{
				for (int i = 0; i < statusUpdateListeners.size(); i++) {
					
					((StatusUpdateListener) statusUpdateListeners.elementAt(i)).statusUpdateOccurred(e);
					
				}
			}
			
		}

	}
	
	/**
	 * Data listener registration and remove
	 */
	public void addDataListener(DataListener listener) {
		synchronized (dataListeners) {
			// Vector allows duplicates, so adding the same listener twice makes it receive each
			// event twice.
			dataListeners.addElement(listener);
		}
	}

	public void removeDataListener(DataListener listener) {
		synchronized (dataListeners) {
			// removeElement drops only the first entry equal to the listener.
			dataListeners.removeElement(listener);
		}
	}
	
	/**
	 * DirectIO listener registration and remove
	 */
	public void addDirectIOListener(DirectIOListener listener) {
		synchronized (directIOListeners) {
			directIOListeners.addElement(listener);
		}
	}
	
	public void removeDirectIOListener(DirectIOListener listener) {
		synchronized (directIOListeners) {
			directIOListeners.removeElement(listener);
		}
	}
	
	/**
	 * Status listener registration and remove
	 */
	public void addStatusUpdateListener(StatusUpdateListener listener) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.addElement(listener);
		}
	}
	
	public void removeStatusUpdateListener(StatusUpdateListener listener) {
		synchronized (statusUpdateListeners) {
			statusUpdateListeners.removeElement(listener);
		}
	}
		
}
