package com.bixolon.mpos.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.utility.MPosProcess;

import java.util.concurrent.BlockingQueue;

/**
 * Opens the link to the hub (network, Bluetooth or USB) and sends and receives through it. The
 * connection tables, the framing and the routing of replies are ConnectivityHandler's; the
 * connected list is its table of device IDs.
 */
public class ConnectivityManager extends ConnectivityHandler {

    private static final String TAG = "ConnectivityManager";

    /**
     * The link this manager opened; null before connect and after disconnect.
     */
    private ConnectivityService mService;

    /**
     * Devices the hub reports attached, each ID stored at its own index.
     */
    private final int[] physicallyConnectedList = new int[256];

    /**
     * @param handler handler that hears every state change of the links this manager opens
     */
    public ConnectivityManager(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Opens a Bluetooth link to the device at the address. The link comes up on another thread.
     *
     * @return 0, or 1000 when this phone has no Bluetooth adapter
     */
    public long connect(String address, BlockingQueue<byte[]> readQueue) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return BixolonConst.MPOS_FAIL;
        }
        BluetoothService service = new BluetoothService(mContext, mHandler, address);
        if (MPosControllerDevices.getServiceManager() != null) {
            MPosControllerDevices.getServiceManager().setBluetoothService(service);
        }
        return start(service);
    }

    /**
     * Opens a TCP link to address:port. The link comes up on another thread.
     */
    public long connect(String address, int port, int timeout, BlockingQueue<byte[]> readQueue) {
        NetworkService service = new NetworkService(mContext, mHandler, address, port, timeout);
        if (MPosControllerDevices.getServiceManager() != null) {
            MPosControllerDevices.getServiceManager().setNetworkService(service);
        }
        return start(service);
    }

    /**
     * Opens a USB link to the first hub attached. The link comes up on another thread.
     */
    public long connect(BlockingQueue<byte[]> readQueue) {
        UsbService service = new UsbService(mContext, mHandler, readQueue);
        if (MPosControllerDevices.getServiceManager() != null) {
            MPosControllerDevices.getServiceManager().setUSBService(service);
        }
        return start(service);
    }

    private long start(final ConnectivityService service) {
        mService = service;
        new Thread(TAG + "-connect") {
            @Override
            public void run() {
                try {
                    service.connect();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (service.getState() != MPosProcess.STATE_NONE) {
                        service.setState(MPosProcess.STATE_NONE);
                    }
                }
            }
        }.start();
        return BixolonConst.MPOS_SUCCESS;
    }

    /**
     * Closes the link. The last state (1000) also goes to the given handler.
     */
    public void disconnect(Handler handler) {
        if (mService != null) {
            mService.mCloseHandler = handler;
            mService.disconnect();
            mService = null;
        }
    }

    /**
     * Sends data to a device: framed for devID in command mode 0, as it is otherwise.
     */
    public void write(int devID, byte[] data) {
        send(makeMPosCommand(devID, data, getSelectCommandMode()));
    }

    /**
     * Sends data to the device whose slot holds the handler (see checkInvalidHandler). Nothing is
     * sent for a handler that holds no slot.
     */
    public void write(byte[] data, Handler handler) {
        for (int i = 0; i < connectListHandlerObj.length; i++) {
            if (connectListHandlerObj[i] == handler) {
                write(i, data);
                return;
            }
        }
    }

    /**
     * Sends the bytes as they are, without a frame. The flag is not used (every caller passes
     * false).
     */
    public void write(byte[] data, boolean flag) {
        send(data);
    }

    private void send(byte[] bytes) {
        if (mService != null) {
            mService.write(bytes);
        }
    }

    /**
     * Takes a chunk read from the link, on the link's reader thread.
     */
    public void read(byte[] data) {
        getRealData(data, null);
    }

    public byte[] getConnectedList() {
        return connectListID;
    }

    public void setConnectedList(int value, int index) {
        connectListID[index] = (byte) value;
    }

    public int getConnectedListCnt() {
        int count = 0;
        for (int i = 0; i < connectListID.length; i++) {
            if (connectListID[i] != 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds a device ID from the hub's device list; 0 is no device.
     */
    public void addPhysicallyconnectedList(byte id) {
        physicallyConnectedList[id & 0xFF] = id & 0xFF;
    }

    public int getPhysicallyconnectedList(int index) {
        return physicallyConnectedList[index];
    }

    public int getCntPhysicallyconnectedList() {
        int count = 0;
        for (int i = 0; i < physicallyConnectedList.length; i++) {
            if (physicallyConnectedList[i] != 0) {
                count++;
            }
        }
        return count;
    }
}
