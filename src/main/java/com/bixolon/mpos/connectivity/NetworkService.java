/*
 * Opens a TCP socket to the hub's address and port within the connect timeout, then hands its
 * streams to ConnectivityService's reader and writer threads. State goes 1001, then 1002; a failed
 * connect closes the socket and rethrows, and the manager's connect thread sets 1000.
 */
package com.bixolon.mpos.connectivity;

import android.content.Context;
import android.os.Handler;

import com.bixolon.mpos.utility.MPosProcess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Link to the hub over a TCP socket.
 */
public class NetworkService extends ConnectivityService {
    private static final String TAG = "NetworkService";

    private final int port;
    private final int timeout;

    /**
     * @param timeout connect timeout in milliseconds; 0 waits as long as the system does
     */
    public NetworkService(Context context, Handler handler, String address, int port, int timeout) {
        super(context, handler);
        this.mAddress = address;
        this.port = port;
        this.timeout = timeout;
    }

    @Override
    void connect() throws Exception {
        setState(MPosProcess.STATE_CONNECTING);

        Socket socket = new Socket();
        try {
            // Blocks for up to timeout milliseconds; with 0, Socket.connect sets no limit of its
            // own.
            socket.connect(new InetSocketAddress(mAddress, port), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        startStreams(socket, socket.getInputStream(), socket.getOutputStream());

        setState(MPosProcess.STATE_CONNECTED);
    }
}
