/*
 * Holds the connection settings for an mPOS controller and turns them into a live connection
 * through a ServiceManager. selectInterface checks an address and stores it with the interface
 * type and port in static fields, and openService then builds or reuses the static ServiceManager.
 * openService skips connecting when a matching device is already listed as connected, and
 * otherwise calls the connectivity manager's connect for the chosen interface with the shared
 * readQueue. directIO and byDirectIO write raw commands through that manager after sending a
 * read-mode command and opening a buffering transaction, and byDirectIO then polls for a reply.
 * Because the interface, address, port, command mode and service manager are static, all instances
 * share them, so selectInterface and selectCommandMode must run before openService, and the I/O
 * methods need openService to have run first.
 */
package com.bixolon.mpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.config.util.MPosControllerConfig;
import com.bixolon.mpos.config.util.MPosControllerLookup;
import com.bixolon.mpos.connectivity.ConnectivityHandler;
import com.bixolon.mpos.connectivity.ConnectivityManager;
import com.bixolon.mpos.service.PrintJob;
import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.utility.Command;
import com.bixolon.mpos.utility.MPosProcess;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MPosControllerDevices {

    private static final String TAG = "MPosControllerDevices";
    /**
     * Zero means no interface is selected: initInterface resets it to zero, and openService then
     * returns an invalid-interface code without connecting.
     */
    public static int mInterfaceType;
    /**
     * Holds the Bluetooth or BLE address, or the host part of a Wi-Fi or Ethernet address, as set
     * by selectInterface; openService compares it with the addresses of devices that are already
     * connected.
     */
    public static String mAddress;
    /**
     * Static, so a mode chosen through one instance applies to all of them; setReadMode and
     * setTransaction send their commands only in the default mode, and openService passes the mode
     * on to the connectivity manager.
     */
    private static int mCommandMode;
    /**
     * Used only by the Wi-Fi and Ethernet connects; selectInterface sets it to DEFAULT_PORT when
     * the address carries no port.
     */
    public static int mPort;
    /**
     * Shared by all instances; openService creates it when it is null, and closeService drops it
     * once nothing is connected.
     */
    public static ServiceManager mServiceManager;
    public ConnectivityManager mConnectivityManager;
    public ConnectivityHandler mConnectivityHandler;
    public MPosControllerConfig mMPosControllerConfig;
    public MPosControllerConfig mPosControllerConfig;
    public static boolean DF;
    public static boolean mIsConnected;
    public boolean asyncMode;
    /**
     * Volatile, so a value written by one thread is seen by the others.
     */
    protected volatile int outputID;
    /**
     * Holds one of the two transaction constants; setTransaction updates it only in the default
     * command mode, and directIO and byDirectIO read it to restore the caller's state.
     */
    protected int transaction;
    /**
     * Starts at 0 and changes only through setTimeout; it is passed unchanged to the Wi-Fi and
     * Ethernet connect calls.
     */
    private int timeout = 0;
    protected static final BlockingQueue<PrintJob> printQueue = new LinkedBlockingQueue<PrintJob>();
    /**
     * Static, so every connect call made by openService on any instance is handed this same queue.
     */
    protected static final LinkedBlockingQueue<byte[]> readQueue = new LinkedBlockingQueue<byte[]>();
    protected static final LinkedBlockingQueue<Integer> outputIDQueue = new LinkedBlockingQueue<Integer>();
    private final LinkedBlockingQueue<CountDownLatch> latchQueue
            = new LinkedBlockingQueue<CountDownLatch>();

    /**
     * Sent as a single byte in read-mode and transaction commands, so only its low 8 bits reach
     * the device; for example, 258 goes out as 2.
     */
    private int mCurDevID = 0;
    private boolean isPrinterPageMode = false;

    public void initInterface() {
        mInterfaceType = 0;
    }

    /**
     * Finds the address of the first paired device whose name equals deviceName exactly, and
     * returns null when nothing matches or the paired list is null. One pass over the set copies
     * names and addresses into parallel arrays, so index i pairs them. An IllegalStateException
     * raised while they are read is printed, and null is returned.
     */
    private String getBluetoothAddress(String deviceName) {
        Set<BluetoothDevice> pairedList = MPosControllerLookup.getBluetoothDevicesList();
        String resultAddress = null;

        if(pairedList != null) {
            try {
                String[] deviceNames = new String[pairedList.size()];
                String[] deviceAddresses = new String[pairedList.size()];

                int i = 0;

                for(BluetoothDevice device : pairedList) {
                    deviceNames[i] = device.getName();
                    deviceAddresses[i] = device.getAddress();
                    i++;
                }

                for(i = 0; i < deviceNames.length; i++) {
                    // Calling equals on deviceName lets a paired device with a null name simply
                    // fail to match.
                    if(deviceName.equals(deviceNames[i])) {
                        resultAddress = deviceAddresses[i];
                        break;
                    }
                }
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return resultAddress;
    }

    /**
     * Select a print interface
     *
     * @param iface print interface type
     * @param address print interface address
     *
     * @return Result code
     */
    public long selectInterface(int iface, String address) {
        String[] tempAddress;
        // The type is stored before the address is checked, so a rejected address still leaves the
        // new type selected; a failed Bluetooth name lookup also sets mAddress to null.
        mInterfaceType = iface;

        if(mInterfaceType == BixolonConst.MPOS_INTERFACE_BLUETOOTH) {
            // Bluetooth: a MAC address or the name of a paired device
            if(address.indexOf("74:F0:7D") >= 0 ||
                    address.indexOf("00:06") >= 0 ||
                    address.indexOf("00:10") >= 0 ||
                    address.indexOf("00:15") >= 0 ||
                    address.indexOf("00:19") >= 0) {
                // An address that contains any of the five fixed substrings anywhere is stored as
                // given; any other string is looked up as a paired device name.
                mAddress = address;
            } else {
                mAddress = getBluetoothAddress(address);
                if(mAddress == null) {
                    return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
                }
            }
        } else if(mInterfaceType == BixolonConst.MPOS_INTERFACE_WIFI) {
            // Splitting on ':' separates host and port: an input of the form host:9100 stores host
            // and port 9100. The port must have 1 to 5 digits, so host:abc or a string with two
            // colons is rejected.
            tempAddress = address.split("[:]");

            if(tempAddress.length == 2 && tempAddress[1].matches("[0-9]{1,5}")) {
                mAddress = tempAddress[0];
                mPort = Integer.parseInt(tempAddress[1]);
            } else if(tempAddress.length == 1) {
                // Without a port, the address must split on '.' into exactly four parts; only the
                // count of parts is checked, and the default port is used.
                String[] secondAddress = address.split("[.]");

                if(secondAddress.length == 4) {
                    mAddress = address;
                    mPort = BixolonConst.DEFAULT_PORT;
                } else {
                    return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
                }
            } else {
                return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
            }
        } else if(mInterfaceType == BixolonConst.MPOS_INTERFACE_ETHERNET) {
            // Parsed exactly as in the Wi-Fi branch: host:port with a 1 to 5 digit port, or a
            // four-part dotted host with the default port.
            tempAddress = address.split("[:]");

            if(tempAddress.length == 2 && tempAddress[1].matches("[0-9]{1,5}")) {
                mAddress = tempAddress[0];
                mPort = Integer.parseInt(tempAddress[1]);
            } else if(tempAddress.length == 1) {
                String[] secondAddress = address.split("[.]");

                if(secondAddress.length == 4) {
                    mAddress = address;
                    mPort = BixolonConst.DEFAULT_PORT;
                } else {
                    return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
                }
            } else {
                return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
            }
        } else if(mInterfaceType == BixolonConst.MPOS_INTERFACE_BLE) {
            // BLE addresses are stored without any check, and an interface type that matches no
            // branch returns success with the address unchanged.
            mAddress = address;
        }

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Get current device id.
     *
     * @return Current device id
     */
    public int getCurrentDeviceID() {
        return mCurDevID;
    }

    public void setCurrentDeviceID(int currentDeviceID) {
        this.mCurDevID = currentDeviceID;
    }

    /**
     * Get select command mode
     *
     * @return Command mode
     */
    public int getSelectCommandMode() {
        return mCommandMode;
    }

    /**
     * Select command mode.
     *
     * @param commandMode Command mode
     */
    public long selectCommandMode(int commandMode) {
        // Only stores the mode; the connectivity manager receives it at the next openService.
        mCommandMode = commandMode;

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Get printer page mode status.
     *
     * @return True if page mode is set.
     */
    public boolean getPrinterPageMode() {
        return isPrinterPageMode;
    }

    /**
     * Set page mode.
     *
     * @param pageMode True to set page mode.
     */
    public void setPrinterPageMode(boolean pageMode) {
        // While this is true, setTransaction in the default command mode returns an
        // invalid-parameter code, so directIO and byDirectIO then write without opening a
        // transaction.
        isPrinterPageMode = pageMode;
    }

    /**
     * Set connect timeout.
     *
     * @param time Timeout time.
     */
    public long setTimeout(int time) {
        // Not validated; it is read only when openService connects over Wi-Fi or Ethernet.
        timeout = time;

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Set connectivity output ID
     *
     * @param outputID Output id.
     */
    public void setOutputID(int outputID) {
        this.outputID = outputID;
    }

    /**
     * Increate and get outputid
     *
     * @return Increate and printer output id.
     */
    public int increateAndGetOutputID() {
        // Increments first and returns the new value; from 5, this stores and returns 6.
        outputID++;

        return outputID;
    }

    /**
     * Returns null before the first openService and after closeService has released the manager.
     */
    public static ServiceManager getServiceManager() {
        return MPosControllerDevices.mServiceManager;
    }

    /**
     * Open this resource
     *
     * @param context Activity context
     * @param handler Activity handler
     *
     * @return Result code
     */
    public long openService(Context context, Handler handler) throws Exception {
        long ret = BixolonConst.MPOS_SUCCESS;
        boolean equalAddress = false;

        try {
            // An existing manager is reused across calls and instances, so the context and handler
            // of a later call are not passed to it, although the handler is still used below for
            // connected messages.
            if(mServiceManager == null) {
                mServiceManager = new ServiceManager(context, handler);
            }

            // The command mode is pushed before anything else, so the connectivity manager works
            // in the mode chosen by selectCommandMode.
            mServiceManager.getConnectivityManager()
                    .selectCommandMode(mCommandMode);

            mConnectivityHandler = mServiceManager.getConnectivityHandler();
            mConnectivityManager = mServiceManager.getConnectivityManager();

            mMPosControllerConfig = mServiceManager.getMPosControllerConfig();

            // Zero means selectInterface was never called or initInterface reset it.
            if(mInterfaceType != 0) {
                // A config is created and registered only when an interface is selected and the
                // manager holds none.
                if(mMPosControllerConfig == null) {
                    mMPosControllerConfig = new MPosControllerConfig();
                    mServiceManager.setMPosControllerConfig(mMPosControllerConfig);
                }

                // Each nonzero byte in this list identifies a connected device; masking with 0xff
                // keeps values above 127 from being read as negative.
                byte[] connectedList = mServiceManager.getConnectivityManager()
                        .getConnectedList();

                // Report devices that are already connected instead of connecting again
                for(int index=0; index<connectedList.length; index++) {
                    if((connectedList[index]&0xff) != 0) {
                        // Interface 16 has no address, so for a USB open a null address means
                        // that device is already connected. Every match posts what=1, arg1=1002
                        // to the handler, and no new connection is made.
                        if(mServiceManager.getConnectivityManager().getInterface(connectedList[index]&0xff)
                                == BixolonConst.MPOS_INTERFACE_USB) {
                            if(mInterfaceType == BixolonConst.MPOS_INTERFACE_USB && mServiceManager.getConnectivityManager().getInterfaceAddress(connectedList[index]&0xff) == null) {
                                handler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE, MPosProcess.STATE_CONNECTED,
                                        0).sendToTarget();

                                equalAddress = true;
                            }
                        } else {
                            // A non-USB entry matches when its stored address equals mAddress,
                            // whatever interface type is now being requested.
                            if(mServiceManager.getConnectivityManager().getInterfaceAddress(connectedList[index]&0xff).equals(mAddress)) {
                                handler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE, MPosProcess.STATE_CONNECTED,
                                        0).sendToTarget();

                                equalAddress = true;
                            }
                        }
                    }
                }

                // Only the Bluetooth branch stores the connect result in ret; the other branches
                // return success once connect returns without throwing, and a BLE type matches no
                // case.
                if(equalAddress == false){
                    switch(mInterfaceType) {
                        case BixolonConst.MPOS_INTERFACE_BLUETOOTH:
                            ret = mConnectivityManager.connect(mAddress, readQueue);
                            break;
                        case BixolonConst.MPOS_INTERFACE_WIFI:
                            mConnectivityManager.connect(mAddress, mPort, timeout, readQueue);
                            break;
                        case BixolonConst.MPOS_INTERFACE_ETHERNET:
                            mConnectivityManager.connect(mAddress, mPort, timeout, readQueue);
                            break;
                        case BixolonConst.MPOS_INTERFACE_USB:
                            mConnectivityManager.connect(readQueue);
                            break;
                    }
                }
            } else {
                ret = BixolonConst.MPOS_FAIL_INVALID_INTERFACE;
            }
        } catch(Exception e) {
            // Any exception inside the try, including one from connect, becomes a fail code
            // instead of reaching the caller.
            ret = BixolonConst.MPOS_FAIL;
        }

        return ret;
    }

    /**
     * The device ID is not used; the call goes to the two-argument form.
     */
    public long openService(int devID, Context context, Handler handler) throws Exception {
        return openService(context, handler);
    }

    /**
     * Close this resource
     *
     * @param devID Device id
     *
     * @return Result code
     */
    public long closeService(int devID) {

        // Teardown happens only when a connectivity manager exists and reports zero connected
        // devices; otherwise nothing changes and success is still returned. devID is not used.
        if(mConnectivityManager != null &&
            mConnectivityManager.getConnectedListCnt() == 0) {
            if(mConnectivityManager != null) {
                mConnectivityManager = null;
                if(mServiceManager != null) {
                    mServiceManager.setConnectivityManager(null);
                }
            }

            if(mConnectivityHandler != null) {
                mConnectivityHandler = null;
                if(mServiceManager != null) {
                    mServiceManager.setConnectivityHandler(null);
                }
            }

            if(mMPosControllerConfig != null) {
                mMPosControllerConfig = null;
                if(mServiceManager != null) {
                    mServiceManager.setMPosControllerConfig(null);
                }
            }

            // Clearing the static manager makes the next openService build a new ServiceManager.
            mServiceManager = null;
        }

        return BixolonConst.MPOS_SUCCESS;
    }

    public void countDown() {
    }

    public long getResult() {
        return BixolonConst.MPOS_SUCCESS;
    }

    public boolean isOpen() {
        return false;
    }

    /**
     * A one-byte command whose value lies in 2..47 or 64..127 counts as a controller command; for
     * example 0x10 qualifies, while 48, any negative byte and any multi-byte command do not.
     */
    private boolean isMposCommand(byte[] command) {
        if(command.length == 1) {
            if((command[0] >= 2 && command[0] <= 15) ||
                    (command[0] >= 16 && command[0] <= 31) ||
                    (command[0] >= 32 && command[0] <= 47) ||
                    (command[0] >= 64 && command[0] <= 79) ||
                    (command[0] >= 80 && command[0] <= 95) ||
                    (command[0] >= 96 && command[0] <= 111) ||
                    (command[0] >= 112 && command[0] <= 127)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Send command directly.
     *
     * @param command command to send.
     *
     * @return Result code
     */
    public long directIO(byte[] command) {
        // mServiceManager is used without a null check, so openService must have run first.
        mServiceManager.setProcess(MPosProcess.PROCESS_EXECUTE_DIRECT_IO);

        // The write is wrapped between read mode 1 and a transaction start, and the transaction is
        // closed again afterwards, unless the caller had opened it.
        setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
        long openedByCaller = getTransaction();
        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);

        // Single-byte controller commands go to device 0; all other commands go to the device
        // chosen by setCurrentDeviceID.
        if(isMposCommand(command)) {
            mServiceManager.getConnectivityManager().write(0, command);
        } else {
            mServiceManager.getConnectivityManager().write(getCurrentDeviceID(), command);
        }

        if(openedByCaller == BixolonConst.MPOS_PRINTER_TRANSACTION_OUT) setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);

        // Success is returned whatever the read-mode, transaction and write calls did.
        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Send command directly and read the response.
     *
     * @return Result data
     */
    public byte[] byDirectIO(byte[] command) {
        byte[] readData = null;

        // A null command returns null before any process, read-mode or transaction command is
        // sent.
        if(command == null) {
            return readData;
        }

        mServiceManager.setProcess(MPosProcess.PROCESS_EXECUTE_DIRECT_IO_BYTE);

        setReadMode(BixolonConst.MPOS_READMODE_ALWAYS);
        long openedByCaller = getTransaction();
        setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_IN);

        if(isMposCommand(command)) {
            mServiceManager.getConnectivityManager().write(0, command);
        } else {
            mServiceManager.getConnectivityManager().write(getCurrentDeviceID(), command);
        }


        // This waits at most 3000 ms for a reply. It returns null on timeout or interrupt, and the
        // transaction is closed in either case, unless the caller had opened it.
        try {
            readData = mServiceManager.getReaderQueue()
                    .poll(
                            3000,
                            TimeUnit.MILLISECONDS);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }

        if(openedByCaller == BixolonConst.MPOS_PRINTER_TRANSACTION_OUT) setTransaction(BixolonConst.MPOS_PRINTER_TRANSACTION_OUT);

        return readData;
    }

    /**
     * Set read mode.
     *
     * @param mode Read mode.
     *
     * @return Result code
     */
    public long setReadMode(int mode) {

        if(mServiceManager == null ||
                mServiceManager.getConnectivityManager() == null) {
            return BixolonConst.MPOS_FAIL;
        }

        // In any command mode other than the default, nothing is sent and success is returned.
        if(getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_DEFAULT) {
            // The buffer holds READ_DEVICE_INFO, then the device ID byte, then the mode byte. A
            // mode other than 0, 1 or 2 puts no mode byte, so the last byte keeps its zero from
            // allocation and mode 0 is sent.
            ByteBuffer commandBuff = ByteBuffer
                    .allocate(Command.READ_DEVICE_INFO.length +
                            1 + 1);

            commandBuff.put(Command.READ_DEVICE_INFO);
            commandBuff.put((byte) getCurrentDeviceID());
            switch(mode) {
                case 0:
                    commandBuff.put((byte)0);
                    break;
                case 1:
                    commandBuff.put((byte)1);
                    break;
                case 2:
                    commandBuff.put((byte)2);
                    break;
            }

            // Written to device 0, while the payload names the current device.
            mServiceManager.getConnectivityManager()
                    .write(0, commandBuff.array());
        }

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Get transaction.
     *
     * @return Transaction
     */
    public long getTransaction() {
        return transaction;
    }

    /**
     * Start and stop buffering.
     *
     * @param mode Transaction mode.
     *
     * @return Result code
     */
    public long setTransaction(int mode) {

        if(mServiceManager == null ||
                mServiceManager.getConnectivityManager() == null) {
            return BixolonConst.MPOS_FAIL;
        }

        if(getSelectCommandMode() == BixolonConst.MPOS_COMMAND_MODE_DEFAULT) {
            // Page mode blocks both starting and finishing a transaction, and the transaction
            // field stays unchanged.
            if(isPrinterPageMode) {
                return BixolonConst.MPOS_FAIL_INVALID_PARAMETER;
            }

            // Sized for a START_PAGE prefix plus one ID byte; the FINISH_PAGE branch writes into
            // this same buffer, so it fits only while FINISH_PAGE is no longer than START_PAGE.
            ByteBuffer commandBuff = ByteBuffer
                    .allocate(Command.START_PAGE.length +
                            1);

            // This toggles the state. When idle, any mode starts a transaction. When active, only
            // mode 0 finishes it, and any other mode sends nothing. Either command is sent to
            // device 0, tagged with the current device ID.
            if(getTransaction() == BixolonConst.MPOS_PRINTER_TRANSACTION_IN) {
                if(mode == BixolonConst.MPOS_PRINTER_TRANSACTION_OUT) {
                    // The field is updated before write is called, so getTransaction already
                    // reports the new state during the write.
                    transaction = BixolonConst.MPOS_PRINTER_TRANSACTION_OUT;
                    commandBuff.put(Command.FINISH_PAGE);
                    commandBuff.put((byte) getCurrentDeviceID());
                } else {
                    return BixolonConst.MPOS_SUCCESS;
                }
            } else {
                transaction = BixolonConst.MPOS_PRINTER_TRANSACTION_IN;
                commandBuff.put(Command.START_PAGE);
                commandBuff.put((byte) getCurrentDeviceID());
            }

            mServiceManager.getConnectivityManager()
                    .write(0, commandBuff.array());
        } else {
            getTransaction();
        }

        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Tells whether async mode is on.
     *
     * @return true if async mode, false otherwise
     */
    public boolean isAsyncMode() {
        return asyncMode;
    }

    /**
     * Sets async mode on or off.
     *
     * @param mode Async mode on/off
     */
    public void setAsyncMode(boolean mode) {
        this.asyncMode = mode;
    }

    public long selectForceConvertHIDInputDeviceTo(int keyType) {

        return BixolonConst.MPOS_SUCCESS;
    }
}
