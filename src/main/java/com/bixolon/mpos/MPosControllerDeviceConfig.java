/*
 * Manages one configuration connection to a device hub and the hub queries sent over it.
 * openService opens the base service with the private Handler, attaches the static readQueue,
 * picks a device ID and polls until the base class reports the link up. Link-state messages reach
 * that Handler. On connect it starts worker runnables on a static four-thread pool; on loss it
 * closes the service. Both paths put status events on the static eventQueue. Each query method
 * sets the service manager's process mode, writes a command on channel 0x00, polls the shared
 * reader queue for up to 3 s and then resets the mode to PROCESS_NONE. The inner callbacks class
 * sends each event to the listeners in the matching Vector, holding that Vector's lock.
 */
package com.bixolon.mpos;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.connectivity.ConnectivityManager;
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
import com.bixolon.mpos.services.runnable.PrintRunnable;
import com.bixolon.mpos.utility.Command;
import com.bixolon.mpos.utility.Devices;
import com.bixolon.mpos.utility.MPosProcess;
import com.bixolon.mpos.utility.Utility;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class defines the methods for device configuration.
 */
public class MPosControllerDeviceConfig extends MPosControllerDevices {
    /**
     * Log-tag.
     */
    private static final String TAG = "MPosControllerDeviceConfig";

    /**
     * @see ThreadPoolExecutor
     */
    private static ThreadPoolExecutor threadPoolExecutor;

    /**
     * @see ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit, java.util.concurrent.BlockingQueue)
     */
    protected static final int MAXIMUN_POOL_SIZE = 4;
    /**
     * Read data queue.
     */
    protected static final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * Event data queue.
     */
    protected static final LinkedBlockingQueue<MPosEvent> eventQueue = new LinkedBlockingQueue<MPosEvent>();

    /**
     * Input data queue.
     */
    protected static final LinkedBlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<PrintJob>();

    /**
     * Work queue.
     */
    protected static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * Print data queue.
     */
    protected static final LinkedBlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();

    /**
     * Print ID data queue.
     */
    protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();

    /**
     * Event callbacks.
     */
    private EventCallbacks eventCallbacks;


    /**
     * Latch queue.
     */
    private final LinkedBlockingQueue<CountDownLatch> latchQueue = new LinkedBlockingQueue<CountDownLatch>();




    /**
     * Last result code.
     */
    public long nRet = BixolonConst.MPOS_SUCCESS;

    /**
     * Device ID.
     */
    public int mDevID = 0;

    /**
     * Whether this controller is open.
     */
    public boolean isConnected = false;

    /**
     * Timeout in milliseconds.
     */
    private int timeout = 0;

    /**
     * Count down timer.
     */
    CountDownTimer mCountDownTimer = null;

    /**
     * Device configuration handler.
     */
    private final Handler mDeviceConfigHandler = new Handler(new Handler.Callback() {

        // No Looper is passed, so the Handler binds to the Looper of the thread that builds this
        // object; constructing the controller on a thread without a Looper makes Handler
        // construction throw. Only MESSAGE_STATE_CHANGE changes state here. Returning false lets
        // the Handler's own handleMessage run as well, which does nothing for a plain Handler.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MPosProcess.MESSAGE_READ:
                    byte[] read = (byte[]) msg.obj;
                    break;
                case MPosProcess.MESSAGE_STATE_CHANGE:
                    // connection failed
                    if (msg.arg1 == MPosProcess.STATE_NONE) {
                        // Closing first clears isConnected and releases this device ID's slots
                        // before listeners hear OFFLINE, so an isOpen() call made from a status
                        // listener already returns false.
                        closeService(0);
                        try {
                            // eventQueue is an unbounded LinkedBlockingQueue, so put returns at
                            // once in practice; the event waits there until a consumer takes it.
                            eventQueue.put(new StatusUpdateEvent(MPosControllerDeviceConfig.this,
                                    BixolonConst.MPOS_PRINTER_OFFLINE));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // connected
                    if (msg.arg1 == MPosProcess.STATE_CONNECTED) {

                        // mDevID is 0 until openService assigns one. A link reported up with no ID
                        // is treated as failed: the service is closed and STATE_NONE is posted to
                        // this same Handler. That later message runs the branch above, which
                        // closes again and queues OFFLINE.
                        if (mDevID == 0) {
                            closeService(0);
                            mDeviceConfigHandler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE,
                                    MPosProcess.STATE_NONE, 0).sendToTarget();
                        } else {
                            // The workers, including the EventRunnable that receives eventQueue,
                            // are submitted before ONLINE is queued. Each connect message submits
                            // another set. With a fixed pool of 4 threads and an unbounded
                            // workQueue, a second connect without a pool shutdown leaves extra
                            // tasks waiting in workQueue if the first three are still running.
                            executeRunnbles();
                            // openService sets the same flag after its polling loop, so whichever
                            // runs first marks the controller open.
                            isConnected = true;

                            try {
                                eventQueue.put(new StatusUpdateEvent(MPosControllerDeviceConfig.this,
                                        BixolonConst.MPOS_PRINTER_ONLINE));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * {@linkplain DataListener} vector.
     */
    protected Vector dataListeners;

    /**
     * {@linkplain DirectIOListener} vector.
     */
    protected Vector directIOListeners;

    /**
     * {@linkplain ErrorListener} vector.
     */
    protected Vector errorListeners;

    /**
     * {@linkplain OutputCompleteListener} vector.
     */
    protected Vector outputCompleteListeners;

    /**
     * {@linkplain StatusUpdateListener} vector.
     */
    protected Vector statusUpdateListeners;

    /**
     * Each instance gets its own listener Vectors, while the queues, pool and executor are static
     * and shared by every instance in the process.
     */
    public MPosControllerDeviceConfig() {


        dataListeners = new Vector();
        directIOListeners = new Vector();
        errorListeners = new Vector();
        outputCompleteListeners = new Vector();
        statusUpdateListeners = new Vector();
    }

    /**
     * Select the interface type and address.
     *
     * @param aInterface interface type
     * @param address    address
     * @return result code
     */
    @Override
    public long selectInterface(int aInterface, String address) {
        // Delegates unchanged; openService later passes the base fields mInterfaceType and
        // mAddress on to checkInvalidHandler.
        return super.selectInterface(aInterface, address);
    }

    /**
     * Returns MPOS_ALREADY_OPEN without touching the link when isConnected is set. An exception
     * from the base open is mapped to MPOS_FAIL, and any other non-success base result is returned
     * as is. On success the result of checkInvalidHandler becomes the return value once the link
     * is up.
     */
    public long openService(Context context) {
        nRet = BixolonConst.MPOS_SUCCESS;

        // An open controller is not reopened; the call reports 1 instead.
        if (isConnected) {
            nRet = BixolonConst.MPOS_ALREADY_OPEN;
        } else {
            try {
                nRet = super.openService(context, mDeviceConfigHandler);
            } catch (Exception e) {
                return BixolonConst.MPOS_FAIL;
            }

            if (nRet != BixolonConst.MPOS_SUCCESS)
                return nRet;

            // Query methods poll this static queue for replies, so every instance reads from the
            // same queue.
            mServiceManager.setReaderQueue(readQueue);

            // The first Devices.DEVICE_255 entry is parsed as a decimal int outside any try, so a
            // non-numeric entry throws NumberFormatException out of this method.
            mDevID = Integer.parseInt(Devices.DEVICE_255[0]);
            nRet = mConnectivityHandler.checkInvalidHandler(mDevID, mInterfaceType, mAddress,
                    mDeviceConfigHandler);
            // An interrupt ends the wait early and falls through to the mIsConnected check below.
            try {
                // Waits up to 5 s for mIsConnected, returning as soon as the link is up; a
                // connection that completes later than that is still reported as 1000.
                for (int i = 0; i < 50 && !mIsConnected; i++)
                    Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // isConnected stays false on this path, so a later openService call is not refused as
            // already open and tries again.
            if (!mIsConnected)
                return BixolonConst.MPOS_FAIL;
            isConnected = true;


        }

        return nRet;
    }

    /**
     * Open the service; the device ID is not used.
     */
    public long openService(int devID, Context context) {
        nRet = openService(context);
        return nRet;
    }

    /**
     * Close stream.
     *
     * @return Result code
     */
    @Override
    public long closeService(int modes) {
        // Cleared first so isOpen() turns false at once and openService can reopen even if the
        // steps below are skipped.
        isConnected = false;
        if (mConnectivityManager != null) {
            // Marks this device ID's slot as 0. The shared link is disconnected only when the
            // connected-list count reaches 0, so a link still listed for other IDs stays up.
            mConnectivityManager.setConnectedList(0, mDevID);
            if (mConnectivityManager.getConnectedListCnt() == 0) {
                mConnectivityManager.disconnect(mDeviceConfigHandler);
            }


            // Clears the interface, address, handler and device ID registered under mDevID; mDevID
            // itself keeps its value.
            mConnectivityHandler.setInterface(0, mDevID);
            mConnectivityHandler.setInterfaceAddress(null, mDevID);
            mConnectivityHandler.setHandler(null, mDevID);
            mConnectivityManager.setDeviceID(0, mDevID);

        }
        // The base close runs even when mConnectivityManager is null, and its result is not used;
        // this method returns MPOS_SUCCESS.
        super.closeService(modes);

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Check open state of service.
     *
     * @return True if success, else false
     */
    @Override
    public boolean isOpen() {
        // Reflects this class's isConnected flag, not the base class's mIsConnected.
        return isConnected;
    }

    /**
     * Search the devices connected to the bgate. The request is sent a second time if the first
     * one gets no answer.
     *
     * @return the bytes of the response, or null if there is no response
     */
    public int[] searchDevices() {
        // Returns null without writing anything unless an interface type is selected and the base
        // link is up. The request is sent at most twice, so the worst case is about 6 s of
        // waiting. Each reply byte is copied unsigned, so a byte of -1 becomes 255.
        int[] devices = null;
        byte[] data = null;
        if (mInterfaceType != 0 && mIsConnected) {
            getServiceManager().setProcess(MPosProcess.PROCESS_GET_DEVICE_ID);

            ConnectivityManager connectivityManager = mServiceManager.getConnectivityManager();
            connectivityManager.write(0x00, Command.PNP_DISABLE);

            try {
                data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (data != null) {
                devices = new int[data.length];
                // Bytes are copied unsigned, so 0x90 becomes 144.
                for (int i = 0; i < data.length; i++)
                    devices[i] = data[i] & 0xFF;
            } else {
                mServiceManager.getConnectivityManager().write(0x00, Command.PNP_DISABLE);
                try {
                    data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    devices = new int[data.length];
                    for (int i = 0; i < data.length; i++)
                        devices[i] = data[i] & 0xFF;
                }
            }
            // Clearing drops late or extra replies so the next query does not take them as its
            // own, and PROCESS_NONE is restored whether or not a reply came.
            getServiceManager().getReaderQueue().clear();
            getServiceManager().setProcess(MPosProcess.PROCESS_NONE);
        }
        return devices;
    }

    /**
     * Unlike searchDevices there is no connection check. The fixed 3 s sleep comes before the
     * poll, so a call takes between 3 and 6 s. It returns null when no reply arrives, and the
     * reader queue is not cleared afterwards.
     */
    public String[] getCustomDevices(int mode) {
        String[] devices = null;
        String str = "";
        byte[] data = null;

        // The buffer holds the command plus one mode byte and is filled exactly, so bb.array() is
        // the whole message.
        ByteBuffer bb = ByteBuffer.allocate(Command.GET_CUSTOM_DEVICE.length + 1);
        bb.put(Command.GET_CUSTOM_DEVICE);
        // convertCmd turns a mode it does not list into 0, which is sent unchanged.
        bb.put((byte) convertCmd(mode));

        getServiceManager().setProcess(MPosProcess.PROCESS_GET_HUB_DATA);
        mServiceManager.getConnectivityManager().write(0x00, bb.array());
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getServiceManager().setProcess(MPosProcess.PROCESS_NONE);

        if (data != null) {
            // The reply must be a 2-byte header followed by 4 bytes per device. With two hex
            // digits per byte, a 10-byte reply gives (10 - 2) / 4 = 2 entries and the loop reads
            // hex offsets 4 and 12.
            devices = new String[(data.length - 2) / 4];
            int j = 0;
            str = Utility.toHexStringNoSpace(data);
            // skip the 2-byte header, then 4 bytes (VID and PID) per device
            for (int i = 4; i < str.length(); i += 8) {
                // Each group of four hex digits is one big-endian 16-bit value, read high byte
                // first.
                int vid = Integer.parseInt(str.substring(i, i + 4), 16);
                int pid = Integer.parseInt(str.substring(i + 4, i + 8), 16);
                // VID and PID are printed in hex, as addCustomDevice reads them, e.g. "04B8".
                devices[j++] = String.format("%04X", vid) + "&" + String.format("%04X", pid);
            }
        }
        return devices;
    }

    /**
     * Only the lengths of vid and pid are checked. Non-hex characters make parseInt throw
     * NumberFormatException. Each string is sent as two bytes, high byte first, so "1A2B" goes out
     * as 0x1A then 0x2B. MPOS_SUCCESS is returned without reading any reply.
     */
    public long addCustomDevice(int mode, String vid, String pid) {
        if (vid.length() != 4) {
            return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
        }
        if (pid.length() != 4) {
            return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
        }
        // The buffer holds the command, one mode byte, two VID bytes and two PID bytes, and all
        // are filled before it is written.
        ByteBuffer bb = ByteBuffer.allocate(Command.ADD_CUSTOM_DEVICE.length + 1 + 2 + 2);
        bb.put(Command.ADD_CUSTOM_DEVICE);
        bb.put((byte) convertCmd(mode));

        int vid_a = Integer.parseInt(vid.substring(0, 2), 16);
        int vid_b = Integer.parseInt(vid.substring(2, 4), 16);
        int pid_a = Integer.parseInt(pid.substring(0, 2), 16);
        int pid_b = Integer.parseInt(pid.substring(2, 4), 16);

        bb.put((byte) vid_a);
        bb.put((byte) vid_b);
        bb.put((byte) pid_a);
        bb.put((byte) pid_b);

        mServiceManager.getConnectivityManager().write(0x00, bb.array());

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Uses the same checks and byte layout as addCustomDevice but sends DEL_CUSTOM_DEVICE; it also
     * returns without reading a reply.
     */
    public long delCustomDevice(int mode, String vid, String pid) {
        if (vid.length() != 4) {
            return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
        }
        if (pid.length() != 4) {
            return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
        }
        ByteBuffer bb = ByteBuffer.allocate(Command.DEL_CUSTOM_DEVICE.length + 1 + 2 + 2);

        bb.put(Command.DEL_CUSTOM_DEVICE);
        bb.put((byte) convertCmd(mode));

        int vid_a = Integer.parseInt(vid.substring(0, 2), 16);
        int vid_b = Integer.parseInt(vid.substring(2, 4), 16);
        int pid_a = Integer.parseInt(pid.substring(0, 2), 16);
        int pid_b = Integer.parseInt(pid.substring(2, 4), 16);

        bb.put((byte) vid_a);
        bb.put((byte) vid_b);
        bb.put((byte) pid_a);
        bb.put((byte) pid_b);

        mServiceManager.getConnectivityManager().write(0x00, bb.array());

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Fire-and-forget: the command is written and MPOS_SUCCESS is returned without waiting for the
     * device.
     */
    public long reInitCustomDeviceType() {
        mServiceManager.getConnectivityManager().write(0x00, Command.RE_INIT_CUSTOM_DEVICE);
        return BixolonConst.MPOS_SUCCESS;
    }

    public String[] getUSBDevices() {
        String[] devices = null;
        // Uses the same hub-data process mode as the other hub queries; no connection check is
        // made, and null is returned if no reply arrives within 3 s.
        getServiceManager().setProcess(MPosProcess.PROCESS_GET_HUB_DATA);
        mServiceManager.getConnectivityManager().write(0x00, Command.LIST_USB_ID);
        byte[] data = null;
        String str = "";
        try {
            data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getServiceManager().setProcess(MPosProcess.PROCESS_NONE);

        if (data != null) {
            // Same 2 + 4n layout and hex formatting as getCustomDevices, but the reader queue
            // is not cleared afterwards.
            devices = new String[(data.length - 2) / 4];
            int j = 0;
            str = Utility.toHexStringNoSpace(data);
            // skip the 2-byte header, then 4 bytes (VID and PID) per device
            for (int i = 4; i < str.length(); i += 8) {
                int vid = Integer.parseInt(str.substring(i, i + 4), 16);
                int pid = Integer.parseInt(str.substring(i + 4, i + 8), 16);
                devices[j++] = String.format("%04X", vid) + "&" + String.format("%04X", pid);
            }
        }
        return devices;
    }

    /**
     * The cast sends only the low 8 bits of devid, so 256 goes out as 0. The reply must start with
     * 4 bytes, VID then PID: a reply of 0x12 0x34 0x56 0x78 yields "1234&5678". The reader queue
     * is not cleared here.
     */
    public String getUSBDevice(int devid) {
        String devices = null;
        String str = "";
        ByteBuffer bb = ByteBuffer.allocate(Command.FIND_DEVICE_MATCH_USB_VID_PID.length + 1);
        bb.put(Command.FIND_DEVICE_MATCH_USB_VID_PID);
        bb.put((byte) devid);
        getServiceManager().setProcess(MPosProcess.PROCESS_GET_HUB_DATA);
        mServiceManager.getConnectivityManager().write(0x00, bb.array());

        byte[] data = null;
        try {
            data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getServiceManager().setProcess(MPosProcess.PROCESS_NONE);
        if (data != null) {
            str = Utility.toHexStringNoSpace(data);
            // A reply shorter than 4 bytes gives fewer than 8 hex digits, and substring then
            // throws StringIndexOutOfBoundsException.
            int vid = Integer.parseInt(str.substring(0, 4), 16);
            int pid = Integer.parseInt(str.substring(4, 8), 16);
            devices = String.format("%04X", vid) + "&" + String.format("%04X", pid);
        }
        return devices;
    }


    /**
     * Six parameters fill the six bytes after the command. Each is cast to a byte, so callers pass
     * codes from 0 to 255 rather than raw rates: 9600 would go out as its low byte, 0x80.
     * MPOS_SUCCESS is returned without reading a reply.
     */
    public long setSerialConfig(int baudrate, int data, int parity, int stop, int flow,
                                int autoMode) {

        ByteBuffer bb = ByteBuffer.allocate(Command.SET_SERIAL_CONFIG_FLOW.length + 1 + 5);
        bb.put(Command.SET_SERIAL_CONFIG_FLOW);
        bb.put((byte) baudrate);
        bb.put((byte) data);
        bb.put((byte) parity);
        bb.put((byte) stop);
        bb.put((byte) flow);
        bb.put((byte) autoMode);

        mServiceManager.getConnectivityManager().write(0x00, bb.array());
        return BixolonConst.MPOS_SUCCESS;
    }

    public int[] getSerialConfig(int autoMode) {
        int[] devices = null;
        byte[] data = null;
        // Process 1009 while waiting: the reply reaches the reader queue, and unlike with 1016
        // (searchDevices) its bytes are not taken as device IDs.
        getServiceManager().setProcess(MPosProcess.PROCESS_GET_HUB_DATA);
        ByteBuffer bb = ByteBuffer.allocate(Command.GET_SERIAL_CONFIG_FLOW.length + 1);

        bb.put(Command.GET_SERIAL_CONFIG_FLOW);
        bb.put((byte) autoMode);
        mServiceManager.getConnectivityManager().write(0x00, bb.array());
        try {
            // The raw reply is returned as unsigned ints, one per byte, or null after 3 s with no
            // reply; the caller must know the field order.
            data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (data != null) {
            devices = new int[data.length];
            // Unsigned copy, as in searchDevices.
            for (int i = 0; i < data.length; i++)
                devices[i] = data[i] & 0xFF;
        }

        getServiceManager().getReaderQueue().clear();
        getServiceManager().setProcess(MPosProcess.PROCESS_NONE);
        return devices;
    }

    public String getBgateSerialNumber() {
        String str = null;
        byte[] data = null;

        // Same 1009 and 1000 switching as in getSerialConfig.
        getServiceManager().setProcess(MPosProcess.PROCESS_GET_HUB_DATA);

        mServiceManager.getConnectivityManager()
                .write(0x00, Command.PRINTER_READ_SERIAL_NUMBER);

        try {
            data = getServiceManager().getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (data != null) {
            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android. Any
            // trailing terminator or padding bytes stay in the result.
            str = new String(data);
        }
        getServiceManager().getReaderQueue().clear();
        getServiceManager().setProcess(MPosProcess.PROCESS_NONE);

        return str;
    }

    /**
     * Initialize and execute runnable objects for the IO task.The {@linkplain Runnable} class are
     * {@linkplain InputRunnable}, {@linkplain PrintRunnable} and
     * {@linkplain EventRunnable}.<br> <br/>This method is usually called When the connection is
     * opened.
     */
    public void executeRunnbles() {
        // The callbacks are created once per instance and kept across later reconnects.
        if (eventCallbacks == null) {
            eventCallbacks = createEventCallbacks();
        }

        // InputRunnable moves work from inputQueue to printQueue. PrintRunnable, which drains
        // printQueue and reports through eventQueue and outputIDQueue, is started only when a
        // connectivity manager exists. EventRunnable is started in every case.
        getThreadPoolExecutor().execute(new InputRunnable(inputQueue, printQueue));

        if (mServiceManager != null && mServiceManager.getConnectivityManager() != null) {
            getThreadPoolExecutor().execute(
                    new PrintRunnable(MPosControllerDeviceConfig.this, printQueue, eventQueue, outputIDQueue,
                            mServiceManager.getConnectivityManager()));
        }

        getThreadPoolExecutor().execute(new EventRunnable(eventQueue));
    }

    /**
     * Get the {@linkplain ThreadPoolExecutor}
     *
     * @return thread pool executor
     */
    protected synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        // The pool is static and built lazily, so all instances share it after the first call.
        // Core and maximum size are both 4, and workQueue is unbounded, so the pool never grows
        // past 4 threads and extra tasks wait in the queue.
        if (threadPoolExecutor == null && this instanceof MPosControllerDeviceConfig) {
            threadPoolExecutor = new ThreadPoolExecutor(MAXIMUN_POOL_SIZE, MAXIMUN_POOL_SIZE, 0L,
                    TimeUnit.MILLISECONDS, workQueue);
        }

        return threadPoolExecutor;
    }

    /**
     * Shutdown the {@linkplain ThreadPoolExecutor}.<br> <br/>This method is usually called when the
     * connection is closed.
     */
    protected void shutdownThreadPool() {
        if (threadPoolExecutor != null) {
            // shutdownNow interrupts running workers and removes tasks still queued. The loop then
            // waits in slices of timeout ms, or 100 ms while timeout is 0, until the pool ends or
            // this thread is interrupted.
            threadPoolExecutor.shutdownNow();

            try {
                while (true) {
                    try {
                        if (threadPoolExecutor.awaitTermination(
                                timeout > 0 ? timeout : 100, TimeUnit.MILLISECONDS))
                            break;
                    } catch (InterruptedException ex) {
                        break;
                    }
                }
            } finally {
                // Nulling the field in finally means the next getThreadPoolExecutor call builds a
                // fresh pool, even after an interrupted wait.
                threadPoolExecutor = null;
            }
        }

        workQueue.clear();
    }

    /**
     * Get event callbacks.
     *
     * @return Instance of {@linkplain EventCallbacks}
     */
    public EventCallbacks getEventCallbacks() {
        // Returns null until executeRunnbles has run once for this instance.
        return this.eventCallbacks;
    }

    /**
     * Create event callbacks.<br> <br/>This method is called by {@link #executeRunnbles()} when
     * no callbacks exist yet.
     *
     * @return Instance of {@linkplain EventCallbacks}
     */
    protected EventCallbacks createEventCallbacks() {
        // Subclasses can override this to supply their own EventCallbacks; executeRunnbles calls
        // it only once per instance.
        return new MPosControllerDeviceConfigCallbacks();
    }

    /**
     * Each add and remove takes the same Vector lock that the fire loop holds, so a change made
     * from another thread waits until delivery ends. addElement does not check for duplicates, so
     * a listener added twice gets each event twice, and removeElement drops only its first
     * occurrence.
     */
    public void addDataListener(DataListener listener) {
        synchronized (dataListeners) {
            dataListeners.addElement(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        synchronized (dataListeners) {
            dataListeners.removeElement(listener);
        }
    }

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

    /**
     * Maps an API device mode to the one-byte code that the custom-device commands carry.
     * USB-to-serial and scale use the literal codes 8 and 9, and any mode not listed yields 0.
     */
    private int convertCmd(int mode) {
        int cmd_mode = 0;

        switch (mode) {
            case BixolonConst.MPOS_DEVICE_LABEL_PRINTER:
                cmd_mode = MPosProcess.CUSTOM_DEV_LABEL_PRINTER;
                break;
            case BixolonConst.MPOS_DEVICE_MSR:
                cmd_mode = MPosProcess.CUSTOM_DEV_MSR;
                break;
            case BixolonConst.MPOS_DEVICE_SCANNER:
                cmd_mode = MPosProcess.CUSTOM_DEV_BARCODE_SCANNER;
                break;
            case BixolonConst.MPOS_DEVICE_RFID:
                cmd_mode = MPosProcess.CUSTOM_DEV_RFID;
                break;
            case BixolonConst.MPOS_DEVICE_DALLASKEY:
                cmd_mode = MPosProcess.CUSTOM_DEV_DALLASKEY;
                break;
            case BixolonConst.MPOS_DEVICE_NFC:
                cmd_mode = MPosProcess.CUSTOM_DEV_NFC;
                break;
            case BixolonConst.MPOS_DEVICE_DISPLAY:
                cmd_mode = MPosProcess.CUSTOM_DEV_BCD_DISPLAY;
                break;
            case BixolonConst.MPOS_DEVICE_USB_TO_SERIAL:
                cmd_mode = 8;
                break;
            case BixolonConst.MPOS_DEVICE_SCALE:
                cmd_mode = 9;
                break;
        }
        return cmd_mode;
    }


    /**
     * Each fire method calls listeners in order on the caller's thread while holding the Vector's
     * lock. A listener that throws stops delivery to the listeners after it. A listener that
     * removes an entry from inside its callback shifts the indexes, so the next listener can be
     * skipped.
     */
    protected class MPosControllerDeviceConfigCallbacks implements EventCallbacks {


        /**
         * Returns the controller that fires the events.
         */
        public MPosControllerDevices getEventSource() {
            // Lets consumers of these callbacks name the outer controller as the event source.
            return MPosControllerDeviceConfig.this;
        }

        /**
         * {@inheritDoc}
         */
        public void fireDataEvent(DataEvent dataEvent) {
            synchronized (dataListeners) {
                for (int i = 0; i < dataListeners.size(); i++) {
                    DataListener dataListener = (DataListener) dataListeners.elementAt(i);
                    dataListener.dataOccurred(dataEvent);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public void fireDirectIOEvent(DirectIOEvent directIOEvent) {
            synchronized (directIOListeners) {
                for (int i = 0; i < directIOListeners.size(); i++) {
                    DirectIOListener directIOListener = (DirectIOListener) directIOListeners
                            .elementAt(i);
                    directIOListener.directIOOccurred(directIOEvent);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public void fireErrorEvent(ErrorEvent errorEvent) {
            synchronized (errorListeners) {
                for (int i = 0; i < errorListeners.size(); i++) {
                    ErrorListener errorListener = (ErrorListener) errorListeners.elementAt(i);

                    errorListener.errorOccurred(errorEvent);
                }
            }

        }

        /**
         * {@inheritDoc}
         */
        public void fireOutputCompleteEvent(OutputCompleteEvent outputCompleteEvent) {
            synchronized (outputCompleteListeners) {

                for (int i = 0; i < outputCompleteListeners.size(); i++) {
                    OutputCompleteListener outputCompleteListener = (OutputCompleteListener) outputCompleteListeners
                            .elementAt(i);

                    outputCompleteListener.outputCompleteOccurred(outputCompleteEvent);
                }

            }

        }

        /**
         * {@inheritDoc}
         */
        public void fireStatusUpdateEvent(StatusUpdateEvent statusUpdateEvent) {
            synchronized (statusUpdateListeners) {
                for (int i = 0; i < statusUpdateListeners.size(); i++) {
                    StatusUpdateListener statusUpdateListener = (StatusUpdateListener) statusUpdateListeners
                            .elementAt(i);
                    statusUpdateListener.statusUpdateOccurred(statusUpdateEvent);
                }
            }

        }
    }
}
