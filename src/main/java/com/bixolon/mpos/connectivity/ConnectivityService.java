package com.bixolon.mpos.connectivity;

import android.content.Context;
import android.os.Handler;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.utility.MPosProcess;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One link to the hub. Its state goes 1001 (connecting), 1002 (connected), 1000 (none, failed or
 * lost). Each change sets the static MPosControllerDevices.mIsConnected at once, on the thread
 * that changes it, and is posted as what=1, arg1=state to the handlers that wait for it.
 * <p>
 * The socket links (network and Bluetooth) share the stream handling below: a reader thread hands
 * each chunk it reads to the service manager's ConnectivityManager.read, and a writer thread sends
 * in call order. UsbService replaces it with its own.
 */
public abstract class ConnectivityService {
    private static final String TAG = "ConnectivityService";

    private static final int READ_BUFFER_SIZE = 1024;

    protected final Context mContext;
    private final Handler mHandler;
    private volatile int mState = 0; // 0 until the first change

    /**
     * The address this link goes to, as ConnectivityHandler's tables store it; null for USB.
     */
    protected String mAddress;

    /**
     * Handler of the controller that closes the link; it hears the last state (1000) too.
     */
    Handler mCloseHandler;

    private Closeable socket;
    private OutputStream outputStream;
    private ExecutorService writer;
    private volatile Thread writerThread;

    public ConnectivityService(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Opens the link; blocks until it is up. Throws when it cannot be opened.
     */
    abstract void connect() throws Exception;

    void disconnect() {
        if (close()) {
            setState(MPosProcess.STATE_NONE);
        }
    }

    void write(final byte[] bytes) {
        synchronized (this) {
            if (writer == null) {
                return;
            }
            final OutputStream out = outputStream;
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        out.write(bytes);
                        out.flush();
                    } catch (IOException e) {
                        if (close()) {
                            setState(MPosProcess.STATE_NONE);
                        }
                    }
                }
            });
        }
    }

    public int getState() {
        return mState;
    }

    protected void setState(final int state) {
        mState = state;
        if (state == MPosProcess.STATE_CONNECTED) {
            MPosControllerDevices.mIsConnected = true;
        } else if (state == MPosProcess.STATE_NONE) {
            MPosControllerDevices.mIsConnected = false;
        }

        // The handlers are picked on the Looper, after the controller that opens the link has
        // registered its handler (it does so right after the connect call returns).
        final Handler closeHandler = mCloseHandler;
        Runnable post = new Runnable() {
            @Override
            public void run() {
                for (Handler handler : getWaitingHandlers(closeHandler)) {
                    handler.obtainMessage(MPosProcess.MESSAGE_STATE_CHANGE, state, 0).sendToTarget();
                }
            }
        };
        if (mHandler != null) {
            mHandler.post(post);
        } else {
            post.run();
        }
    }

    /**
     * The service manager's handler, the closing controller's, and every handler registered in
     * ConnectivityHandler for a device on this link.
     */
    private Set<Handler> getWaitingHandlers(Handler closeHandler) {
        Set<Handler> handlers = new LinkedHashSet<Handler>();

        if (mHandler != null) {
            handlers.add(mHandler);
        }
        if (closeHandler != null) {
            handlers.add(closeHandler);
        }
        for (int i = 0; i < ConnectivityHandler.connectListHandlerObj.length; i++) {
            Handler handler = (Handler) ConnectivityHandler.connectListHandlerObj[i];
            boolean onLink = mAddress == null ? ConnectivityHandler.connectListInterface[i] == BixolonConst.MPOS_INTERFACE_USB
                    : mAddress.equals(ConnectivityHandler.connectListAddress[i]);
            if (handler != null && onLink) {
                handlers.add(handler);
            }
        }
        return handlers;
    }

    /**
     * Starts reading from and writing to an open socket.
     */
    protected void startStreams(Closeable socket, final InputStream inputStream, OutputStream outputStream) {
        synchronized (this) {
            this.socket = socket;
            this.outputStream = outputStream;
            this.writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    writerThread = new Thread(runnable, TAG + "-writer");
                    return writerThread;
                }
            });
        }

        new Thread(TAG + "-reader") {
            @Override
            public void run() {
                byte[] buffer = new byte[READ_BUFFER_SIZE];
                try {
                    int bytes;
                    while ((bytes = inputStream.read(buffer)) >= 0) {
                        ServiceManager serviceManager = MPosControllerDevices.getServiceManager();
                        if (bytes > 0 && serviceManager != null && serviceManager.mConnectivityManager != null) {
                            serviceManager.mConnectivityManager.read(Arrays.copyOf(buffer, bytes));
                        }
                    }
                } catch (IOException e) {
                    // closed, or the link broke
                } finally {
                    // Reached on a deliberate close too; then close() has already run and this
                    // reports nothing.
                    if (close()) {
                        setState(MPosProcess.STATE_NONE);
                    }
                }
            }
        }.start();
    }

    /**
     * Closes the socket once, after the writes already asked for (unless called from the writer
     * itself, after a failed write). Returns false if it was not open.
     */
    private boolean close() {
        Closeable socket;
        ExecutorService writer;
        synchronized (this) {
            if (this.socket == null) {
                return false;
            }
            socket = this.socket;
            writer = this.writer;
            this.socket = null;
            this.writer = null;
        }

        writer.shutdown();
        if (Thread.currentThread() != writerThread) {
            try {
                writer.awaitTermination(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
