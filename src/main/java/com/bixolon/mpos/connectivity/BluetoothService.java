/*
 * Opens an RFCOMM link to the hub at a MAC address and hands the socket's streams to
 * ConnectivityService's reader and writer threads. State goes 1001, then 1002 once the streams
 * run; a failed connect closes the socket and rethrows, and the manager's connect thread then sets
 * 1000.
 */
package com.bixolon.mpos.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.bixolon.mpos.utility.MPosProcess;

import java.io.IOException;
import java.util.UUID;

/**
 * Link to the hub over a Bluetooth RFCOMM socket (serial port profile).
 */
public class BluetoothService extends ConnectivityService {
    private static final String TAG = "BluetoothService";

    /**
     * The standard Serial Port Profile service UUID, used to find the hub's serial channel.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * @param address MAC address of the hub
     */
    public BluetoothService(Context context, Handler handler, String address) {
        super(context, handler);
        this.mAddress = address;
    }

    @Override
    void connect() throws Exception {
        setState(MPosProcess.STATE_CONNECTING);

        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress)
                .createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
        } catch (IOException e) {
            // Closes the unconnected socket before rethrowing, so nothing stays open after a
            // failure.
            socket.close();
            throw e;
        }
        startStreams(socket, socket.getInputStream(), socket.getOutputStream());

        setState(MPosProcess.STATE_CONNECTED);
    }
}
