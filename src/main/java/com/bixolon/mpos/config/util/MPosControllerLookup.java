package com.bixolon.mpos.config.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Looks up the devices a link can be opened to.
 */
public class MPosControllerLookup {

    /**
     * The Bluetooth devices paired with this phone, or null when it has no Bluetooth adapter.
     */
    public static Set<BluetoothDevice> getBluetoothDevicesList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            return null;
        }
        return adapter.getBondedDevices();
    }
}
