package com.bixolon.mpos.config.util;

import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.event.EventCallbacks;
import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.utility.Command;
import com.bixolon.mpos.utility.MPosProcess;

import java.util.concurrent.TimeUnit;

/**
 * Configuration of the hub link, kept by the service manager while the link is open.
 */
public class MPosControllerConfig {

    private static final String TAG = "MPosControllerConfig";

    private EventCallbacks eventCallbacks;

    /**
     * Asks the hub which devices are attached to it (PNP_DISABLE to device 0, once more after 3 s
     * of silence). While the request runs the process is 1016, so the reply bytes also fill the
     * physically-connected list of the connectivity manager. The link is opened on another
     * thread, so this first waits up to 5 s for it.
     *
     * @return the attached device IDs, or null when the link is down or the hub does not answer
     */
    public static int[] searchDevices() {
        int[] devices = null;
        byte[] data = null;

        for (int i = 0; i < 50 && !MPosControllerDevices.mIsConnected; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        ServiceManager serviceManager = MPosControllerDevices.getServiceManager();
        if (serviceManager == null || MPosControllerDevices.mInterfaceType == 0
                || !MPosControllerDevices.mIsConnected) {
            return null;
        }

        serviceManager.setProcess(MPosProcess.PROCESS_GET_DEVICE_ID);
        for (int attempt = 0; attempt < 2 && data == null; attempt++) {
            serviceManager.getConnectivityManager().write(0x00, Command.PNP_DISABLE);
            try {
                data = serviceManager.getReaderQueue().poll(3000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (data != null) {
            devices = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                devices[i] = data[i] & 0xFF;
            }
        }
        serviceManager.getReaderQueue().clear();
        serviceManager.setProcess(MPosProcess.PROCESS_NONE);

        return devices;
    }

    public EventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }
}
