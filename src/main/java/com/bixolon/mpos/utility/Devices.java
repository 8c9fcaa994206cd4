package com.bixolon.mpos.utility;

/**
 * Device IDs on the hub that the library addresses by name: 10 is the receipt printer (and the
 * slot raw-mode data goes to), 255 the hub's own configuration slot.
 */
public class Devices {

    public static final String[] DEVICE_10 = {"10"};
    public static final String[] DEVICE_255 = {"255"};
}
