/*
 * Talks to a USB device over bulk endpoints. connect scans the attached devices for a matching
 * interface and opens and claims the first one found. setUsbInterface holds the shared connection
 * and interface fields and is synchronized; it always releases the old link before opening a new
 * one. A WaiterThread is started for each claimed interface: it blocks reading the IN endpoint and
 * passes data to the connectivity manager, while write sends chunks on the OUT endpoint. The
 * reader tears the link down only if it is still the current thread when a read fails.
 */
package com.bixolon.mpos.connectivity;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.utility.MPosProcess;
import com.bixolon.mpos.utility.Utility;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class UsbService extends ConnectivityService {
    private static final String TAG = "UsbService";

    /**
     * Only devices with this vendor id are considered. The interface must report class 7 (the USB
     * printer class), subclass 1 and protocol 2.
     */
    private static final int VENDOR_ID = 0x1504;
    private static final int INTERFACE_CLASS = 7;
    private static final int INTERFACE_SUBCLASS = 1;
    private static final int INTERFACE_PROTOCOL = 2;

    private final UsbManager usbManager;
    private UsbDeviceConnection usbDeviceConnection;
    private UsbInterface usbInterface;
    private WaiterThread waiterThread;

    public UsbService(Context context, Handler handler, BlockingQueue<byte[]> blockingQueue) {
        super(context, handler);

        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Stops at the first device whose open and claim succeed. If the device list is empty or
     * nothing can be claimed, the connection field stays null and the call throws.
     */
    void connect() throws Exception {

        Map<String, UsbDevice> devices = usbManager.getDeviceList();
        for (String key : devices.keySet()) {
            UsbDevice device = devices.get(key);
            UsbInterface usbInterface = findUsbInterface(device);
            // A device without a matching interface passes null here, so this call still closes
            // any link left open from earlier.
            if (setUsbInterface(device, usbInterface)) {
                break;
            }
        }

        if (usbDeviceConnection == null) {
            throw new Exception("open failed");
        }
    }

    /**
     * Passing two nulls closes the current link, stops the reader and sets the state to NONE
     * without opening anything.
     */
    void disconnect() {
        setUsbInterface(null, null);
    }

    /**
     * Returns the first interface on the device that matches all three values, or null for another
     * vendor or when no interface matches.
     */
    private UsbInterface findUsbInterface(UsbDevice usbDevice) {
        UsbInterface wantedUsbInterface = null;
        if (usbDevice.getVendorId() == VENDOR_ID) {
            for (int i = 0, num = usbDevice.getInterfaceCount(); i < num; i++) {
                UsbInterface usbInterface = usbDevice.getInterface(i);
                if (usbInterface.getInterfaceClass() == INTERFACE_CLASS
                        && usbInterface.getInterfaceSubclass() == INTERFACE_SUBCLASS
                        && usbInterface.getInterfaceProtocol() == INTERFACE_PROTOCOL) {
                    wantedUsbInterface = usbInterface;
                    break;
                }
            }
        }
        return wantedUsbInterface;
    }

    private synchronized boolean setUsbInterface(UsbDevice device, UsbInterface usbInterface) {

        // The old interface is released before its connection is closed, so the device is free
        // before any new open.
        if (usbDeviceConnection != null) {
            if (this.usbInterface != null) {
                usbDeviceConnection.releaseInterface(this.usbInterface);
                this.usbInterface = null;
            }
            usbDeviceConnection.close();
            usbDeviceConnection = null;

        }

        if (device != null && usbInterface != null) {
            setState(MPosProcess.STATE_CONNECTING);
            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
            if (usbDeviceConnection != null) {
                // The true argument forces a claim even if a kernel driver has the interface. On
                // failure the new connection is closed and the fields stay null.
                if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                    this.usbDeviceConnection = usbDeviceConnection;
                    this.usbInterface = usbInterface;

                    // The WaiterThread constructor throws if the interface lacks a bulk IN or OUT
                    // endpoint. That exception passes up through connect, after the fields were
                    // already set.
                    waiterThread = new WaiterThread(this.usbDeviceConnection, this.usbInterface);
                    waiterThread.start();

                    setState(MPosProcess.STATE_CONNECTED);
                    return true;
                } else {
                    usbDeviceConnection.close();
                    setState(MPosProcess.STATE_NONE);
                }
            }
        }

        // The reader is interrupted only when no connection is left, so a failed reopen also
        // leaves the state at NONE.
        if (usbDeviceConnection == null && waiterThread != null) {
            waiterThread.interrupt();
            waiterThread = null;
            setState(MPosProcess.STATE_NONE);
        }

        return false;
    }

    /**
     * Does nothing silently when no reader thread exists, that is, when there is no connection.
     */
    @Override
    void write(byte[] bytes) {

        if (waiterThread != null) {
            waiterThread.write(bytes);
        }
    }

    private class WaiterThread extends Thread {
        final int MAX_PACKET_SIZE = 16384;
        final UsbDeviceConnection deviceConnection;
        final String serial;
        final UsbEndpoint endpointIn;
        final UsbEndpoint endpointOut;

        private int SLEEP_TIME = 50;

        public WaiterThread(UsbDeviceConnection deviceConnection, UsbInterface usbInterface) {
            this.deviceConnection = deviceConnection;
            this.serial = deviceConnection.getSerial();

            UsbEndpoint endpointIn = null;
            UsbEndpoint endpointOut = null;
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
                // Only bulk endpoints count. If several share a direction, the last one found
                // wins.
                if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        endpointOut = usbEndpoint;
                    } else {
                        endpointIn = usbEndpoint;
                    }
                }
            }

            if (endpointIn == null || endpointOut == null) {
                throw new IllegalArgumentException("not all endpoints found");
            }

            this.endpointIn = endpointIn;
            this.endpointOut = endpointOut;
        }

        // Sends the buffer in chunks of at most MAX_PACKET_SIZE, pausing between chunks
        void write(byte[] buffer) {
            int bytesTotal = buffer.length;
            int bytesWritten = 0;
            int length = 0;

            while (true) {
                // With 40000 bytes this gives chunks of 16384, 16384 and 7232, with two 50 ms
                // pauses between them. An empty buffer sends one zero-length transfer and returns.
                length = (bytesTotal - bytesWritten > MAX_PACKET_SIZE) ? MAX_PACKET_SIZE : (bytesTotal - bytesWritten);
                byte[] writeBuffer = Utility.copyOfRange(buffer, bytesWritten, bytesWritten + length);

                int bytes = deviceConnection.bulkTransfer(endpointOut, writeBuffer, writeBuffer.length, 0);

                // A failed transfer drops the rest of the buffer without reporting it to the
                // caller.
                if (bytes < 0) {
                    break;
                }

                bytesWritten += length;

                // No pause follows the last chunk. An interrupt during a pause is printed and the
                // next chunk is still sent.
                if (bytesWritten < bytesTotal) {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }


        @Override
        public void run() {

            int bytes;
            // Each read returns at most 1024 bytes, so a longer reply reaches the manager as
            // several reads.
            byte[] readBuffer = new byte[1024];
            while (!Thread.currentThread().isInterrupted()) {

                // A zero-byte read loops again; only a negative result, which tears the link down as
                // lost, or an interrupt ends the thread.
                bytes = deviceConnection.bulkTransfer(endpointIn, readBuffer, readBuffer.length, 0);

                if (bytes > 0) {

                    byte[] temp = Utility.copyOfRange(readBuffer, 0, bytes);

                    // Bytes read while no service manager exists are discarded.
                    if (MPosControllerDevices.getServiceManager() != null) {
                        MPosControllerDevices.getServiceManager().mConnectivityManager.read(Utility.copyOfRange(temp, 0, bytes));
                    }

                    // The buffer is overwritten after each delivery so the bytes just handed on do
                    // not stay in the array.
                    Arrays.fill(readBuffer, (byte) 0xFF);
                    Arrays.fill(readBuffer, (byte) 0x00);

                    System.gc();
                    Runtime.getRuntime().gc();

                } else if (bytes < 0) {
                    // Lost, unless the link was closed or replaced meanwhile
                    synchronized (UsbService.this) {
                        // Reentrant here, since setUsbInterface locks the same monitor.
                        if (waiterThread == this) {
                            setUsbInterface(null, null);
                        }
                    }
                    break;
                }
            }

        }
    }
}
