/*
 * Holds the shared integer and string codes for a message-driven flow: string keys, message kinds,
 * custom device types, process steps, connection states, result codes and label-printer status
 * bits. The groups reuse numbers. For example, 1000–1002 are both PROCESS_NONE..PROCESS_CONNECTED
 * and STATE_NONE..STATE_CONNECTED, and 10 and 11 are both message and transaction codes. Any
 * comparison must therefore know which group a value comes from. The only mutable member is the
 * PnP flag.
 */
package com.bixolon.mpos.utility;

public class MPosProcess {
    /**
     * This is the only non-final member, and it starts false. It is static, so one write changes
     * the value for every user of the class in the process.
     */
    public static boolean mPNP = false;

	/**
	 * Each key holds the lower-case form of its constant's name, except the NV image key. All ten
	 * keys are different strings.
	 */
	public static final String KEY_STRING_DEVICE_LIST = "device_list";
	public static final String KEY_STRING_PRINTER_ID = "printer_id";
	public static final String KEY_STRING_DEVICE_NAME = "device_name";
	public static final String KEY_STRING_TOAST = "toast";
	public static final String KEY_STRING_GET_CUSTOM_DEVICE = "get_custom_device";
	public static final String KEY_STRING_DIRECT_IO = "direct_io";
	public static final String NV_IMAGE_KEY_CODES = "nv_image_key_codes";
	public static final String KEY_STRING_USB_ID_LIST = "usb_id_list";
	public static final String KEY_STRING_FIND_DEV_MATCH_USB_ID = "find_dev_match_usb_id";
    public static final String KEY_STRING_MPOS_ID="mpos_id";

	// Message command
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message codes run from 1 to 39 with no gaps except 25. The value 25 is used by
	 * PROCESS_EXECUTE_DIRECT_IO further down.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_LOG = 6;
	public static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
	public static final int MESSAGE_NETWORK_DEVICE_SET = 8;
	public static final int MESSAGE_USB_DEVICE_SET = 9;
	public static final int MESSAGE_USB_SERIAL_SET = 10;
	public static final int MESSAGE_ERROR_OUT_OF_MEMORY = 11;
	public static final int MESSAGE_ERROR_NV_MEMORY_CAPACITY = 12;
	public static final int MESSAGE_ERROR_INVALID_ARGUMENT = 13;
	public static final int MESSAGE_COMPLETE_PROCESS_BITMAP = 14;
	public static final int MESSAGE_PRINT_COMPLETE = 15;
	public static final int MESSAGE_READ_PRINTER = 16;
	public static final int MESSAGE_READ_MSR = 17;
	public static final int MESSAGE_READ_BARCODE_READER = 18;
	public static final int MESSAGE_READ_RFID = 19;
	public static final int MESSAGE_READ_DALLASKEY = 20;
	public static final int MESSAGE_READ_NFC = 21;
	public static final int MESSAGE_READ_HUB_CONNECTED_DEVICES_LIST = 22;
	public static final int MESSAGE_READ_HUB_CONNECTED_DEVICES_ID = 23;
	public static final int MESSAGE_READ_DATA_TOAST  = 24;
	public static final int MESSAGE_COMPLETE_PROCESS_DIRECT_IO_RESPONSE = 26;
	public static final int MESSAGE_READ_HID_DEVICE = 27;
	public static final int MESSAGE_READ_NO_DEVICE = 28;
	public static final int MESSAGE_READ_USB_TO_SERIAL_DEVICE = 29;
	public static final int MESSAGE_READ_MPOS = 30;
	public static final int MESSAGE_COMPLETE_DOWNLOAD_FIRMWARE = 31;
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE = 32;
	public static final int MESSAGE_READ_HUB_DEVICE_LIST_PNP_ENABLE = 33;
	public static final int MESSAGE_GET_CUSTOM_DEVICE = 34;
	public static final int MESSAGE_ADD_CUSTOM_DEVICE = 35;
	public static final int MESSAGE_DEL_CUSTOM_DEVICE = 36;
	public static final int MESSAGE_RE_INIT_CUSTOM_DEVICE = 37;
	public static final int MESSAGE_GET_LIST_USB_ID = 38;

	public static final int MESSAGE_FIND_MATCH_USB_ID = 39;

	/**
	 * These extend the firmware-failure code 32 with an extra digit (321, 322). That keeps them
	 * clear of the 1–39 message range.
	 */
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE_SELECT_BFS = 321;
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE_MUST_DOWNLOAD_BRIDGE = 322;

	/**
	 * Custom device types
	 */
	public static final int CUSTOM_DEV_POS_PRINTER = 0;
	/**
	 * Device type codes run from 0 (POS printer) to 7 without gaps, giving eight types.
	 */
	public static final int CUSTOM_DEV_LABEL_PRINTER = 1;
	public static final int CUSTOM_DEV_MSR = 2;
	public static final int CUSTOM_DEV_BARCODE_SCANNER = 3;
	public static final int CUSTOM_DEV_RFID = 4;
	public static final int CUSTOM_DEV_DALLASKEY = 5;
	public static final int CUSTOM_DEV_NFC = 6;
	public static final int CUSTOM_DEV_BCD_DISPLAY = 7;

	/**
	 * Handler processor
	 */
	public static final int PROCESS_NONE = 1000;
	/**
	 * The step codes 1000–1031 are one contiguous block. Their first three values are the same as
	 * the STATE_ values, so a step and a state must not be compared with each other.
	 */
	public static final int PROCESS_RESPONSE = 1001;
	public static final int PROCESS_GET_PRINTER_ID = 1002;
	public static final int PROCESS_GET_DEVICE_LIST = 1003;
	public static final int PROCESS_GET_DEVICE_LIST_PNP_ENABLE = 1004;
	public static final int PROCESS_GET_DEVICE_LIST_PNP_DISABLE = 1005;
	public static final int PROCESS_GET_PRINTER_DATA = 1006;
	public static final int PROCESS_GET_MSR_DATA = 1007;
	public static final int PROCESS_GET_BARCODE_DATA = 1008;
	public static final int PROCESS_GET_HUB_DATA = 1009;
	public static final int PROCESS_GET_MSR_MASTERKEY = 1010;
	public static final int PROCESS_GET_MSR_RUNNINGKEY = 1011;
	public static final int PROCESS_CHECK_CONNECTED_PRINTER_MODEL = 1012;
	public static final int PROCESS_CHECK_CONNECTED_PRINTER_CODEPAGE = 1013;
	public static final int PROCESS_CHECK_CONNECTED_MPOS_FIRMWARE = 1014;
	public static final int PROCESS_CHECK_CONNECTED_PRINTER_FIRMWARE = 1015;
	public static final int PROCESS_GET_DEVICE_ID = 1016;
	public static final int PROCESS_COMPLETE_GET_DEVICE_ID = 1017;
	public static final int PROCESS_CONNECTED = 1018;
	public static final int PROCESS_GET_LABEL_PRINTER_DATA = 1019;
	public static final int PROCESS_GET_POS_PRINTER_DATA = 1020;
	public static final int PROCESS_GET_HID_DEVICE_DATA = 1021;
	public static final int PROCESS_GET_UNREGISTERED_USB_TO_SERIAL_DATA = 1022;
	public static final int PROCESS_GET_MPOS_DATA = 1023;
	public static final int PROCESS_GET_MPOS_ID = 1024;
	public static final int PROCESS_GET_RFID_DATA = 1025;
	public static final int PROCESS_GET_DALLASKEY_DATA = 1026;
	public static final int PROCESS_GET_NFC_DATA = 1027;
	public static final int PROCESS_GET_USB_TO_SERIAL_DATA = 1028;
	public static final int PROCESS_GET_SCALE_DATA = 1029;
	public static final int PROCESS_GET_LABEL_PRINTER_MODEL = 1030;
	public static final int PROCESS_GET_LABEL_PRINTER_FIRMWARE = 1031;

	/**
	 * A separate block of step codes from 101 to 113. It does not overlap the 1000-series.
	 */
	public static final int PROCESS_GET_STATUS = 101;
	public static final int PROCESS_GET_STATUS1 = 102;
	public static final int PROCESS_GET_STATUS2 = 103;
	public static final int PROCESS_ASB_ENABLED = 104;
	public static final int PROCESS_ASB_DISABLED = 105;
	public static final int PROCESS_AUTO_STATUS_BACK = 106;
	public static final int PROCESS_GET_NV_IMAGE_KEY_CODES = 107;
	public static final int PROCESS_DEFINE_NV_IMAGE = 108;
	public static final int PROCESS_REMOVE_NV_IMAGE = 109;
	public static final int PROCESS_UPDATE_MPOS_FIRMWARE = 110;
	public static final int PROCESS_UPDATE_PRINTER_FIRMWARE = 111;
	public static final int PROCESS_OPEN_SERVICE = 112;
	public static final int PROCESS_GET_BATT_STATUS = 113;

	/**
	 * Label-printer steps use 150–151 and 201–206, and custom-device steps use 300–305. Each block
	 * is distinct from the others.
	 */
	public static final int PROCESS_LABEL_PRINTER_INFO_NAME = 150;
	public static final int PROCESS_LABEL_PRINTER_DRAW_TEXT = 151;

	public static final int PROCESS_LABEL_GET_STATUS = 201;
	public static final int PROCESS_LABEL_GET_STATUS_1BYTE = 202;
	public static final int PROCESS_LABEL_GET_STATUS_2BYTE = 203;
	public static final int PROCESS_LABEL_GET_INFORMATION_MODEL_NAME = 204;
	public static final int PROCESS_LABEL_GET_INFORMATION_LABEL_FIRMWARE_VERSION = 205;

	public static final int PROCESS_LABEL_EXECUTE_DIRECT_IO = 206;

	public static final int PROCESS_CUSTOM_GET_CUSTOM_DEVICE = 300;
	public static final int PROCESS_CUSTOM_ADD_CUSTOM_DEVICE = 301;
	public static final int PROCESS_CUSTOM_DEL_CUSTOM_DEVICE = 302;
	public static final int PROCESS_CUSTOM_RE_INIT_CUSTOM_DEVICE = 303;
	public static final int PROCESS_CUSTOM_LIST_USB_ID = 304;
	public static final int PROCESS_CUSTOM_FIND_MATCH_USB_ID = 305;

	/**
	 * Direct I/O uses 25 and its byte variant uses 40. Both fall inside the 1–39 message-code span
	 * or just past it.
	 */
	public static final int PROCESS_EXECUTE_DIRECT_IO = 25;

	public static final int PROCESS_EXECUTE_DIRECT_IO_BYTE = 40;

	public static final int PROCESS_MPOS_REBOOT = 400;

	/**
	 * Value for MPOS ID
	 */
	public static final int MPOS_ID_MODEL_NAME = 0x50;
	/**
	 * These match the one-byte codes in Command. Both values are below 0x80, so a signed byte read
	 * from a response equals them without masking.
	 */
	public static final int MPOS_ID_FIRMWARE_VERSION = 0x51;

	/**
	 * Value for mState variable
	 */
	public static final int STATE_NONE = 1000;
	/**
	 * The state values 1000–1002 are the same numbers as PROCESS_NONE, PROCESS_RESPONSE and
	 * PROCESS_GET_PRINTER_ID.
	 */
	public static final int STATE_CONNECTING = 1001;
	public static final int STATE_CONNECTED = 1002;

	public static final int TRANSACTION_CONNECTED_READ_MASTER_KEY = 10;
	public static final int TRANSACTION_CONNECTED_READ_RUNNING_KEY = 11;

	/**
	 * Result values
	 */
	public static final int MESSAGE_RESULT_SUCCESS = 0;
	public static final int MESSAGE_RESULT_FAIL_UNKNOWN_REASON = 1;
	public static final int MESSAGE_RESULT_FAIL_ERROR_API = 2;
	public static final int MESSAGE_RESULT_FAIL_CLOSE_COMMUNICATION = 3;
	/**
	 * This code has the value 3, the same as the constant above it, so a result of 3 matches both
	 * names.
	 */
	public static final int MESSAGE_RESULT_FAIL_UNKNOW_DEVICETYPE = 3;
	public static final int MESSAGE_RESULT_FAIL_OVERLAP_ID = 4;
	public static final int MESSAGE_RESULT_FAIL_NO_SEARCH_ID = 5;
	public static final int MESSAGE_RESULT_FAIL_LIST_FULL = 6;

	/**
	 *
	 * Status of Label printer
	 *
	 */
	public static final int MPOS_LABEL_STATUS_STATUS_NORMAL = 0x00; // Connection, power on, no error
	/**
	 * The byte cast makes this -128 as an int, not 128. A bit test still works on either form:
	 * -128 & 0x80 and 128 & -128 are both non-zero. An equality test against a masked status of
	 * 128 fails.
	 */
	public static final int MPOS_LABEL_STATUS_PRINTER_PAPEREMPTY = (byte)(1 << 7); // Paper empty
	public static final int MPOS_LABEL_STATUS_PRINTER_PRINTING_IN_IMAGE_BUFFER = (1 << 6); // Printing image buffer
	/**
	 * This has the same value (-128) as the paper-empty flag, and the next entries also pair up.
	 * Cover-open and image-buffer printing are both 64, and peeler pause and cutter jam are both
	 * 32. A bit alone therefore does not pick between the two names.
	 */
	public static final int MPOS_LABEL_STATUS_PRINTER_BUILDING_IN_IMAGE_BUFFER = (byte)(1 << 7); // Building image buffer

	public static final int MPOS_LABEL_STATUS_PRINTER_COVEROPEN = (1 << 6); // Cover open
	public static final int MPOS_LABEL_STATUS_PRINTER_PAUSED_IN_PEELER_UNIT = (1 << 5); // Pause in peeler
	public static final int MPOS_LABEL_STATUS_PRINTER_CUTTER_JAMMED = (1 << 5); // Cutter has an error
	/**
	 * The remaining flags are single bits: 16, 8 and 4. Bits 0 and 1 have no name here.
	 */
	public static final int MPOS_LABEL_STATUS_PRINTER_TPH_OVERHEAT = (1 << 4); // TPH Overheat
	public static final int MPOS_LABEL_STATUS_PRINTER_GAP_ERROR = (1 << 3);	// Media gap error
	public static final int MPOS_LABEL_STATUS_PRINTER_RIBBON_END = (1 << 2); // Ribbon end
}
