/*
 * Defines fixed command bytes: a three-letter ASCII prefix, two five-byte escape prefixes, two
 * four-byte bypass toggles, and many single-byte codes grouped by area. Nothing in this file
 * combines them into a frame. Every field is a shared array, and `final` only fixes the reference,
 * so a caller that writes into an element changes that value for every other user.
 */
package com.bixolon.mpos.utility;

public class Command {

	/**
	 * Command
	 */
	public static final byte[] HEADER = {'B','X','L'};
	/**
	 * This prefix and the BFS prefix below are identical except for the last byte: here ASCII '0'
	 * (0x30), there 0xB0, which is 0x30 with the high bit set. That value is above 127, so it
	 * needs the byte cast and is stored as -80.
	 */
	public static final byte[] HEADER_FW = {0x1b, 0x1c, 'm', 0x00, '0'}; // ASCII '0' header for update FW
	public static final byte[] HEADER_FW_BFS = {0x1b, 0x1c, 'm', 0x00, (byte)0xB0}; // header for update FW for BFS
	/**
	 * The on and off toggles differ only in their third byte, 0x01 against 0x80. The 0x80 needs a
	 * cast and is stored as -128. Both end in 0x0D.
	 */
	public static final byte[] PRINTER_BYPASS_ON = {0x1b, 0x1c, 0x01, 0x0D};
	public static final byte[] PRINTER_BYPASS_OFF = {0x1b, 0x1c, (byte)0x80, 0x0D};

    public static final byte[] PNP_DISABLE = {0x00};
    public static final byte[] PNP_ENABLE = {0x01};

    public static final byte[] SET_SERIAL_CONFIG = {0x02};
    public static final byte[] GET_SERIAL_CONFIG = {0x03};
    public static final byte[] SET_SERIAL_CONFIG_FLOW = {0x0C};
    public static final byte[] GET_SERIAL_CONFIG_FLOW = {0x0D};

    public static final byte[] BLUETOOTH_CONNECTION_MODE = {0x10};
    public static final byte[] BLUETOOTH_NAME = {0x11};
    public static final byte[] BLUETOOTH_PIN_CODE = {0x12};
    public static final byte[] BLUETOOTH_CERTIFICATION_STATUS = {0x13};
    public static final byte[] BLUETOOTH_SETTING = {0x14};

    public static final byte[] BLUETOOTH_DUT_MODE = {0x57};
    public static final byte[] BLUETOOTH_AUTO_CONNECTION_READ = {0x58};
    public static final byte[] BLUETOOTH_AUTO_CONNECTION_WRITE = {0x59};

    public static final byte[] PRINT_BLUETOOTH_CONFIG = {0x15};
    public static final byte[] PRINT_MPOS_FIRMWARE_VERTION = {0x16};
    public static final byte[] PRINT_WLAN_CONFIG = {0x22};

    public static final byte[] PRINTER_READ_USB_STATUS = {0x0A};
    public static final byte[] PRINTER_WRITE_SERIAL_NUMBER = {0x17};
    public static final byte[] PRINTER_READ_SERIAL_NUMBER = {0x18};
    public static final byte[] PRINTER_RESET_SERIAL_NUMBER = {0x19};

    public static final byte[] GET_CUSTOM_DEVICE = {0x40};
	public static final byte[] ADD_CUSTOM_DEVICE = {0x41};
	public static final byte[] DEL_CUSTOM_DEVICE = {0x42};
	public static final byte[] RE_INIT_CUSTOM_DEVICE = {0x43};
	public static final byte[] LIST_USB_ID = {0x44};
	public static final byte[] FIND_DEVICE_MATCH_USB_VID_PID = {0x45};

	public static final byte[] START_PAGE = {0x70};
	public static final byte[] FINISH_PAGE = {0x71};
	public static final byte[] READ_DEVICE_INFO = {0x72};
	public static final byte[] WAIT_FOR_RESPONSE = {0x73};
	public static final byte[] ALARM_DEVICE_WRITING = {0x7E};
	public static final byte[] ALARM_BGATE_SYSTEM = {0x7F};

	public static final byte[] MPOS_REBOOT = {0x60};

	/*
		Terminal ID command
		MPOS_ID_MODEL_NAME
		MPOS_ID_FIRMWARE_VERSION
	 */
	public static final byte[] MPOS_ID_MODEL_NAME = {0x50};	
	public static final byte[] MPOS_ID_FIRMWARE_VERSION = {0x51};
}
