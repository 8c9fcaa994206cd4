/*
 * Defines the printer library's shared constants and nothing else, with no methods or state. The
 * values fall into groups: handler message and process codes, connection states, line widths,
 * fixed error texts, label printer parameters, POS printer parameters, serial settings, result and
 * error codes, and card reader protocol bytes. Several groups reuse the same numbers, so an int or
 * byte value only has meaning inside the group the receiving code expects. Every field is
 * implicitly public static final, and primitive and String constants are copied into each class
 * that uses them, so changing a value here only takes effect after those classes are recompiled.
 */
package com.bixolon;

/**
 * Implementing this interface brings every name into a class's scope unqualified; other classes
 * refer to them as BixolonConst.NAME. The modifiers written on each field change nothing, because
 * the language makes every interface field public, static and final, including the ones declared
 * below without final.
 */
public interface BixolonConst {
	
	/**
	 * These three booleans are compile-time constants, so their false value is copied into each
	 * class that reads them, and a compiler may drop the body of an if on such a constant
	 * entirely. Turning one on only has an effect after every class that tests it is recompiled,
	 * not just this interface.
	 */
	public static final boolean DEBUG = false;
	public static final boolean DEBUG_READ_DATA = false;
	public static final boolean DEBUG_FIRMWARE = false;
	/**
	 * Port number as a plain int. Joined through PORT_DELIMITER it gives an address string of the
	 * form host:9100.
	 */
	public static final int DEFAULT_PORT = 9100;
	
	/**
	 * These are property key names, not values. Lookups must use the exact lowercase strings,
	 * because string keys compare case-sensitively.
	 */
	public static final String ADDRESS_PROP_NAME = "address";
	public static final String SECURE_PROP_NAME = "secure";

	/**
	 * The leading underscore is part of the value, so an equals test against the name without it
	 * returns false.
	 */
	public static final String MANUFACTURER = "_BIXOLON";
	public static final String SDK_VERSION = "V2.0.9P05";


	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message type codes count up from 1 with 25 left out: MESSAGE_READ_DATA_TOAST is 24 and the
	 * next code is 26. Within this group, including the codes further down, no two names share a
	 * number, so a switch over all of them compiles without duplicate case labels.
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
	public static final int MESSAGE_READ_DATA_TOAST = 24;
	public static final int MESSAGE_COMPLETE_PROCESS_DIRECT_IO_RESPONSE = 26;
	public static final int MESSAGE_READ_HID_DEVICE = 27;
	public static final int MESSAGE_READ_NO_DEVICE = 28;
	public static final int MESSAGE_READ_USB_TO_SERIAL_DEVICE = 29;
	public static final int MESSAGE_READ_MPOS = 30;
	
	/**
	 * Codes 31 to 33 continue the sequence. The two firmware failure subcases are 321 and 322,
	 * written as 32 followed by a digit, but they are separate values, so a test for
	 * MESSAGE_FAIL_FIRMWARE_UPDATE alone (== 32) matches neither of them.
	 */
	public static final int MESSAGE_COMPLETE_DOWNLOAD_FIRMWARE = 31;
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE = 32;
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE_SELECT_BFS = 321;
	public static final int MESSAGE_FAIL_FIRMWARE_UPDATE_MUST_DOWNLOAD_BRIDGE = 322;
	public static final int MESSAGE_READ_HUB_DEVICE_LIST_PNP_ENABLE = 33;
	
	/**
	 * The custom device and USB id messages take 34 through 39, directly after the hub PnP code
	 * 33, which keeps them distinct from every earlier message number.
	 */
	public static final int MESSAGE_GET_CUSTOM_DEVICE = 34;
	public static final int MESSAGE_ADD_CUSTOM_DEVICE = 35;
	public static final int MESSAGE_DEL_CUSTOM_DEVICE = 36;
	public static final int MESSAGE_RE_INIT_CUSTOM_DEVICE = 37;
	public static final int MESSAGE_GET_LIST_USB_ID = 38;
	public static final int MESSAGE_FIND_MATCH_USB_ID = 39;
	
	/**
	 * All nine key strings differ, so one string-keyed map can hold every one of their values at
	 * once without any entry overwriting another.
	 */
	public static final String KEY_STRING_TOAST = "toast";
	public static final String KEY_STRING_DEVICE_NAME = "device_name";
	public static final String KEY_STRING_PRINTER_ID = "printer_id";
	/**
	 * The track number is the last character of each key. Each track is reached through its own
	 * constant.
	 */
	public static final String KEY_STRING_MSR_TRACK1 = "msr_track1";
	public static final String KEY_STRING_MSR_TRACK2 = "msr_track2";
	public static final String KEY_STRING_MSR_TRACK3 = "msr_track3";
	public static final String KEY_STRING_DIRECT_IO = "direct_io";
	public static final String KEY_STRING_MONO_PIXELS = "mono_pixels";
	public static final String KEY_STRING_CODE_PAGE = "code_page";
	
	/**
	 * Although it is declared without final, an interface field is implicitly final. SAVE_BINARY
	 * cannot be assigned anywhere and stays false, and the same holds for the non-final line
	 * widths and WIFI_DIRECT_PINCODE below.
	 */
	public static boolean SAVE_BINARY = false;
	/**
	 * A compile-time false constant, copied into each class that reads it under the name as
	 * written here.
	 */
	public static final boolean RemobeModelCheck = false;
	
	// Printer Models Name
	public static final String SRP_Q300 = "SRP-Q300";
	/**
	 * Model strings are upper case with a hyphen. String.equals is case-sensitive, so a model name
	 * that arrives in another case or without the hyphen will not match.
	 */
	public static final String SRP_Q302 = "SRP-Q302";
	public static final String BGT_102P = "BGT-102P";
	public static final String BGT_100P = "BGT-100P";
	
	/**
	 * PROCESS_NONE is 0 and the request kinds number 1 to 32, but 12 is skipped:
	 * SET_DOUBLE_BYTE_FONT is 11 and GET_DOUBLE_BYTE_FONT is 13. An array indexed by these codes
	 * therefore needs 33 slots, one of which has no name.
	 */
	public static final int PROCESS_NONE                        =  0;	
	public static final int PROCESS_RESPONSE                    =  1;
	public static final int PROCESS_GET_STATUS                  =  2;
	public static final int PROCESS_GET_STATUS1                 =  3;
	public static final int PROCESS_GET_STATUS2                 =  4;
	public static final int PROCESS_GET_PRINTER_ID              =  5;
	public static final int PROCESS_AUTO_STATUS_BACK            =  6;
	public static final int PROCESS_GET_TPH_THEMISTOR_STATUS    =  7;
	public static final int PROCESS_GET_POWER_MODE              =  8;
	public static final int PROCESS_EXECUTE_DIRECT_IO           =  9;
	public static final int PROCESS_SET_SINGLE_BYTE_FONT        = 10;
	public static final int PROCESS_SET_DOUBLE_BYTE_FONT        = 11;
	public static final int PROCESS_GET_DOUBLE_BYTE_FONT        = 13;
	public static final int PROCESS_GET_PRINT_SPEED             = 14;
	public static final int PROCESS_SET_PRINT_SPEED             = 15;
	public static final int PROCESS_GET_PRINT_DENSITY           = 16;
	public static final int PROCESS_SET_PRINT_DENSITY           = 17;
	public static final int PROCESS_GET_NV_IMAGE_KEY_CODES      = 18;
	public static final int PROCESS_DEFINE_NV_IMAGE             = 19;
	public static final int PROCESS_REMOVE_NV_IMAGE             = 20;
	public static final int PROCESS_UPDATE_FIRMWARE             = 21;
	public static final int PROCESS_CONNECTED                   = 22;
	public static final int PROCESS_MSR_TRACK                   = 23;
	public static final int PROCESS_GET_POWER_SAVING_MODE       = 24;
	public static final int PROCESS_GET_BATTERY_VOLTAGE_STATUS  = 25;
	/**
	 * The code page work uses three neighbouring codes: 26 to get, 27 for SET_BS_CODE_PAGE_START
	 * and 28 for SET_BS_CODE_PAGE.
	 */
	public static final int PROCESS_GET_BS_CODE_PAGE            = 26;
	public static final int PROCESS_SET_BS_CODE_PAGE_START      = 27;
	public static final int PROCESS_SET_BS_CODE_PAGE            = 28;
	public static final int PROCESS_GET_BATTERY_STATUS          = 29;
	public static final int PROCESS_GET_MSR_MODE                = 30;
	public static final int PROCESS_GET_RECEIVE_BUFFER_DATA_SIZE = 31;
	public static final int PROCESS_KICK_OUT_CASH_DRAWER        = 32;


	public static final boolean BUILD_XAMARIN = true;
	
	/**
	 * Connection states start at 1000, not 0. The same numbers recur in this interface: MPOS_FAIL
	 * is 1000, and each card reader group's OFFLINE and ONLINE are 1000 and 1001. A bare 1000 or
	 * 1001 therefore does not show by itself which group it came from.
	 */
	public static final int STATE_NONE = 1000;
	public static final int STATE_CONNECTING = 1001;
	public static final int STATE_CONNECTED = 1002;
	
	/**
	 * Widths are in printer dots. At 8 dots per byte a raster row takes width/8 bytes: 512 gives
	 * 64, 400 gives 50, 384 gives 48 and 832 gives 104.
	 */
	public static int LINE_WIDTH_3INCH_180DPI = 512;
	public static int LINE_WIDTH_3INCH_203DPI = 576;		// 72 * 8
	public static int LINE_WIDTH_3INCH_80DPI = 400;
	/**
	 * 604 is not a multiple of 8. 604/8 is 75.5, so a row of this width needs 76 bytes, and 4 of
	 * the 608 bits in those bytes go unused.
	 */
	public static int LINE_WIDTH_3INCH_203DPI_604DOT = 604;
	public static int LINE_WIDTH_2INCH = 384;
	public static int LINE_WIDTH_4INCH = 832;

	/**
	 * The value is the fixed word itself. Every user of the constant sees the same text, and it
	 * cannot be reassigned.
	 */
	public static String WIFI_DIRECT_PINCODE = "pincode";
	
	/* UnifiedPos POSPrinter Error */
	public static final String ERROR_DEVICE_NOT_ENABLED = "The device is not enabled.";
	/**
	 * These are fixed texts with no placeholders to fill in. ERROR_CLAIM_TIMEOUT contains the word
	 * timeout literally, with no number substituted.
	 */
	public static final String ERROR_CANNOT_BE_CLAIMED = "This device cannot be claimed for exclusive access.";
	public static final String ERROR_CLAIM_TIMEOUT = "Another application has exclusive access to the device, and did not relinquish control before timeout milliseconds expired.";
	public static final String ERROR_ILLEGAL_PARAMETER = "An invalid parameter value was used.";
	public static final String ERROR_METHOD_NOT_SUPPORTED = "The specified method is not supported by the UnifiedPOS Service.";
	public static final String ERROR_HEALTH_CHECK_LEVEL_NOT_SUPPORTED = "The specified health check level is not supported by the UnifiedPOS Service.";
	/**
	 * Two parameter messages exist with different wording, ERROR_ILLEGAL_PARAMETER and
	 * ERROR_INVALID_PARAMETER. Matching on one text will not catch the other.
	 */
	public static final String ERROR_COMMAND_INVALID = "Command is invalid";
	public static final String ERROR_INVALID_PARAMETER = "Invalid parameter";

	public static final String ERROR_MSR_NOT_AUTO = "MSR setting value is not read mode AUTO trigger";
	/**
	 * The card reader/writer messages are exact strings as well. Code that inspects message text
	 * must match them character for character, including the final period where one is present.
	 */
	public static final String ERROR_SCR_RESPONSE_INVALID = "The response of SCR/W is invalid";
	public static final String ERROR_SCR_NOT_VALID_ACTION = "The action is not valid for the type of smart card present in the SCR/W.";
	public static final String ERROR_SCR_NOT_VALID_COUNT = "The count value is not valid for the smart card present in the SCR/W.";
	public static final String ERROR_SCR_BUFFER_NOT_ENOUGH = "Buffer not large enough";
	/**
	 * A single text covers two different causes: a missing file and a path that is a directory.
	 */
	public static final String ERROR_FILE_NOT_EXIST_OR_DIRECTORY = "File does not exist or File is a directory.";
	
	public static final String ERROR_NOT_HAVE_EXCLUSIVE_ACCESS = "The application does not have exclusive access to the device.";
	
	/**
	 * ERROR_BAR_CODE_ALIGNMENT and ERROR_BITMAP_ALIGNMENT hold identical text. Equal string
	 * literals are interned, so both names refer to the same String object, and neither equals nor
	 * == can tell which check produced a given message.
	 */
	public static final String ERROR_BAR_CODE_SYMBOLOGY = "Symbology is not supported";
	public static final String ERROR_BAR_CODE_DATA = "Not all characters in data are supported by symbology";
	/**
	 * One message covers both a zero size and an oversized one, and it does not say whether height
	 * or width was at fault.
	 */
	public static final String ERROR_BAR_CODE_HEIGHT_WIDTH = "Height or width is zero or too big";
	public static final String ERROR_BAR_CODE_ALIGNMENT = "Alignment is invalid or too big";
	public static final String ERROR_BAR_CODE_TEXT_POSITION = "textPosition is invalid";
	
	public static final String ERROR_BITMAP_WIDTH = "width parameter is invalid or too big";
	public static final String ERROR_BITMAP_ALIGNMENT = "Alignment is invalid or too big";
	public static final String ERROR_BITMAP_FILE_NAME = "fileName was not found";
	
	/**
	 * The same message is used for a null text and for a text of length zero.
	 */
	public static final String ERROR_TEXT_NULL_OR_LENGTH_ZERO = "Specified text is null or length is zero";
	
	
	/**
	 * Single-character separator between host and port. For example, "host" + PORT_DELIMITER +
	 * DEFAULT_PORT concatenates to host:9100.
	 */
	public static final String PORT_DELIMITER	= ":";



	//---------------- Label printer constants

	//---------------- Label printing direction
	public static final int MPOS_LABEL_PRINTING_DIRECTION_TOP_TO_BOTTOM = 'T';
	/**
	 * The direction and printing type values are int char codes: 'T' is 84, 'B' is 66, 't' is 116
	 * and 'd' is 100. Case matters, since 'T' and 't' are different values.
	 */
	public static final int MPOS_LABEL_PRINTING_DIRECTION_BOTTOM_TO_TOP = 'B';
	//---------------- Label alignment constants
	public static final int MPOS_LABEL_ALIGNMENT_LEFT = 0;            /* Left align. */
	/**
	 * Label alignment puts RIGHT at 1 and CENTER at 2, the reverse of MPOS_ALIGNMENT_CENTER (1)
	 * and MPOS_ALIGNMENT_RIGHT (2) below. Passing a POS alignment where a label alignment is
	 * expected turns center into right.
	 */
	public static final int MPOS_LABEL_ALIGNMENT_RIGHT = 1;            /* Right align. */
	public static final int MPOS_LABEL_ALIGNMENT_CENTER = 2;            /* Center align. */
	//---------------- Label drawBox option  constants
	public static final String MPOS_LABEL_DRAW_BLOCK_OPTION_LINE_EXCLUSIVE_OR = "";                            /* EXCLUSIVE OR */
	/**
	 * These options are Strings, not chars. OVERWRITING is the two-character "OE" while DELETE,
	 * BOX and SLOPE are single letters, so comparisons need equals rather than a char test.
	 */
	public static final String MPOS_LABEL_DRAW_BLOCK_OPTION_LINE_OVERWRITING = "OE";                           /* OVERWRITING */
	public static final String MPOS_LABEL_DRAW_BLOCK_OPTION_LINE_DELETE = "D";                          /* DELETE LINE */
	public static final String MPOS_LABEL_DRAW_BLOCK_OPTION_BOX = "B";                          /* BOX  */
	public static final String MPOS_LABEL_DRAW_BLOCK_OPTION_SLOPE = "S";                          /* Slope */
	//---------------- Label Speed constants
	public static final int MPOS_LABEL_SPEED_25IPS = 0;
	/**
	 * Speed values are indexes 0 to 6, not speeds. The named speeds are unevenly spaced (25, then
	 * 30, then steps of 10), so no single formula maps an index to a speed; 50IPS, for example, is
	 * index 3.
	 */
	public static final int MPOS_LABEL_SPEED_30IPS = 1;
	public static final int MPOS_LABEL_SPEED_40IPS = 2;
	public static final int MPOS_LABEL_SPEED_50IPS = 3;
	public static final int MPOS_LABEL_SPEED_60IPS = 4;
	public static final int MPOS_LABEL_SPEED_70IPS = 5;
	public static final int MPOS_LABEL_SPEED_80IPS = 6;
	//---------------- Label printing type constants
	public static final int MPOS_LABEL_PRINTING_TYPE_THERMAL_TRANSFER = 't';
	public static final int MPOS_LABEL_PRINTING_TYPE_DIRECT_THERMAL = 'd';
	//---------------- Label device font constants
	public static final int MPOS_LABEL_DEVICE_FONT_6PT = 0x30;	// '0'
	/**
	 * Font codes are char codes and do not follow point-size order: 12PT is '3' (0x33), 14PT is
	 * '7' (0x37), 15PT is '4' (0x34) and 18PT is '8'. Stepping from 12PT to the next code by
	 * adding 1 reaches 15PT, not 14PT.
	 */
	public static final int MPOS_LABEL_DEVICE_FONT_8PT = 0x31;	// '1'
	public static final int MPOS_LABEL_DEVICE_FONT_10PT = 0x32;	// '2'
	public static final int MPOS_LABEL_DEVICE_FONT_12PT = 0x33;	// '3'
	public static final int MPOS_LABEL_DEVICE_FONT_14PT = 0x37;	// '7'
	public static final int MPOS_LABEL_DEVICE_FONT_15PT = 0x34;	// '4'
	public static final int MPOS_LABEL_DEVICE_FONT_18PT = 0x38;	// '8'
	public static final int MPOS_LABEL_DEVICE_FONT_20PT = 0x35;	// '5'
	public static final int MPOS_LABEL_DEVICE_FONT_24PT = 0x39;	// '9'
	public static final int MPOS_LABEL_DEVICE_FONT_30PT = 0x36;	// '6'
	/**
	 * KOREAN1 to KOREAN6 are consecutive, 'a' through 'f', so KOREANn equals 0x60 + n; for example
	 * KOREAN4 is 0x64.
	 */
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN1 = 0x61;	// 'a'
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN2 = 0x62;	// 'b'
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN3 = 0x63;	// 'c'
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN4 = 0x64;	// 'd'
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN5 = 0x65;	// 'e'
	public static final int MPOS_LABEL_DEVICE_FONT_KOREAN6 = 0x66;	// 'f'
	public static final int MPOS_LABEL_DEVICE_FONT_SHIFT_JIS = 0x6A;	// 'j'
	public static final int MPOS_LABEL_DEVICE_FONT_GB2312 = 0x6D;	// 'm'
	public static final int MPOS_LABEL_DEVICE_FONT_BIG5 = 0x6E;	//'n'
	//---------------- Label Vector Font
	public static final int MPOS_LABEL_VECTOR_FONT_ASCII = 0x55;	// 'U'
	/**
	 * Vector font codes overlap other sets. OCR_A is 0x61, the same value as
	 * MPOS_LABEL_DEVICE_FONT_KOREAN1, while BIG5 here is 0x42 against the device font's 0x6E. Pass
	 * the constant from the set the receiving call expects.
	 */
	public static final int MPOS_LABEL_VECTOR_FONT_GB2312 = 0x47;	// 'G'
	public static final int MPOS_LABEL_VECTOR_FONT_KS5601 = 0x4b;	// 'K'
	public static final int MPOS_LABEL_VECTOR_FONT_BIG5 = 0x42;	// 'B'
	public static final int MPOS_LABEL_VECTOR_FONT_SHIFT_JIS = 0x4a;	// 'J'
	public static final int MPOS_LABEL_VECTOR_FONT_OCR_A = 0x61;	// 'a'
	public static final int MPOS_LABEL_VECTOR_FONT_OCR_B = 0x62;	// 'b'


	//----------------  Label Qrcode Error Correction Level
	public static final int MPOS_LABEL_QRCODE_ECCLEVEL_L = 0x4c;	// 'L'
	/**
	 * The ECC levels are the letters themselves; M, for example, is 0x4D. The POS printer uses
	 * different numbers for the same level names (MPOS_QRCODE_ECC_LEVEL_M is 49), so the two sets
	 * are not interchangeable.
	 */
	public static final int MPOS_LABEL_QRCODE_ECCLEVEL_M = 0x4d;	// 'M'
	public static final int MPOS_LABEL_QRCODE_ECCLEVEL_Q = 0x51;	// 'Q'
	public static final int MPOS_LABEL_QRCODE_ECCLEVEL_H = 0x48;	// 'H'
	//----------------  Label Qrcode Model
	public static final int MPOS_LABEL_QRCODE_MODEL_1 = 1;
	/**
	 * Label QR models are plain 1 and 2, unlike the POS values MPOS_BARCODE_QRCODE_MODEL1 and
	 * MODEL2, which are 204 and 205.
	 */
	public static final int MPOS_LABEL_QRCODE_MODEL_2 = 2;

	//---------------- Label MAXICODE MODE
	public static final int MPOS_LABEL_MAXICODE_MODE_0 = 0;
	/**
	 * Mode 1 has no constant. The named modes are 0, 2, 3 and 4.
	 */
	public static final int MPOS_LABEL_MAXICODE_MODE_2 = 2;
	public static final int MPOS_LABEL_MAXICODE_MODE_3 = 3;
	public static final int MPOS_LABEL_MAXICODE_MODE_4 = 4;
	//---------------- Label Codepage
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP437= 0;
	/**
	 * Label code page ids are not in name order, for example CP852 is 2, CP857 is 8 and CP737 is
	 * 9, yet together they cover every number from 0 to 22. The hex-written entries fill 15 to 19:
	 * CP866 0x0F = 15, WCP1251 0x10 = 16, WCP1255 0x11 = 17, CP928 0x12 = 18 and CP864 0x13 = 19.
	 */
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP850= 1;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP860= 3;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP863= 4;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP865= 5;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP1252= 6;
	/**
	 * The MPOS_CODE_PAGE strings carry trailing numbers that equal these ids, for example PC864 //
	 * 19. CP865_WCP1252 (7) is the only id here without such a string.
	 */
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP865_WCP1252=7;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP737=9;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP857=8;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WPC1250=10;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WPC1253 = 11;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WPC1254= 12;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP855= 13;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP852= 2;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP862= 14;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WCP1257= 21;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP775= 20;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP858= 22;
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP864 = 0x13;		// 0x13
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP866 = 0x0F;		// 0x0F
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_CP928 = 0x12;		// 0x12
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WCP1251 = 0x10;	// 0x10
	public static final int MPOS_LABEL_CONFIG_CODEPAGE_WCP1255 = 0x11;	// 0x11
	
	
	//------------------ Label ICS
	public static final int MPOS_LABEL_CONFIG_ICS_USA= 0;
	/**
	 * The label ICS values 0 to 15 use the same numbers under the same country names as MPOS_ICS_*
	 * below, so either set gives the same int for a given country.
	 */
	public static final int MPOS_LABEL_CONFIG_ICS_FRANCE=1;
	public static final int MPOS_LABEL_CONFIG_ICS_GERMANY=2;
	public static final int MPOS_LABEL_CONFIG_ICS_UK=3;
	public static final int MPOS_LABEL_CONFIG_ICS_DENMARK_I=4;
	public static final int MPOS_LABEL_CONFIG_ICS_SWEDEN=5;
	public static final int MPOS_LABEL_CONFIG_ICS_ITALY=6;
	public static final int MPOS_LABEL_CONFIG_ICS_SPAIN_I=7;
	public static final int MPOS_LABEL_CONFIG_ICS_NORWAY=8 ;
	public static final int MPOS_LABEL_CONFIG_ICS_DENMARK_II=9;
	public static final int MPOS_LABEL_CONFIG_ICS_JAPAN=10;
	public static final int MPOS_LABEL_CONFIG_ICS_SPAIN_II=11;
	public static final int MPOS_LABEL_CONFIG_ICS_LATIN_AMERICA=12;
	public static final int MPOS_LABEL_CONFIG_ICS_KOREA=13;
	public static final int MPOS_LABEL_CONFIG_ICS_SLOVENIA_CROATIA=14;
	public static final int MPOS_LABEL_CONFIG_ICS_CHINA = 15;			// 0x0F
	//------------------ Label hri  position constants

	public static final int MPOS_LABEL_BARCODE_HRI_NONE=0;
	/**
	 * ABOVE and BELOW alone are 2 and 1. The sized variants follow 2n-1 for below and 2n for
	 * above, so BELOW_FONTSIZE3 is 5 and ABOVE_FONTSIZE3 is 6. Because BELOW_FONTSIZE1 and
	 * ABOVE_FONTSIZE1 equal BELOW and ABOVE, a value of 1 or 2 cannot show whether a size was
	 * chosen.
	 */
	public static final int MPOS_LABEL_BARCODE_HRI_BELOW=1;
	public static final int MPOS_LABEL_BARCODE_HRI_ABOVE=2;
	public static final int MPOS_LABEL_BARCODE_HRI_BELOW_FONTSIZE1=1;
	public static final int MPOS_LABEL_BARCODE_HRI_BELOW_FONTSIZE2=3;
	public static final int MPOS_LABEL_BARCODE_HRI_BELOW_FONTSIZE3=5;
	public static final int MPOS_LABEL_BARCODE_HRI_BELOW_FONTSIZE4=7;
	public static final int MPOS_LABEL_BARCODE_HRI_ABOVE_FONTSIZE1=2;
	public static final int MPOS_LABEL_BARCODE_HRI_ABOVE_FONTSIZE2=4;
	public static final int MPOS_LABEL_BARCODE_HRI_ABOVE_FONTSIZE3=6;
	public static final int MPOS_LABEL_BARCODE_HRI_ABOVE_FONTSIZE4=8;
	//------------------ Label barcode position constants

	public static final int MPOS_LABEL_BARCODE_POINT_UPPER_LEFT=1;
	/**
	 * CENTER is 0 and UPPER_LEFT is 1, so an int field left at its default of 0 holds the value of
	 * CENTER.
	 */
	public static final int MPOS_LABEL_BARCODE_ORIGIN_POINT_CENTER=0;
	//------------------  Label accessory type constants
	public static final char MPOS_LABEL_MEDIA_TYPE_CONTINUOUS='C';
	/**
	 * Media types are declared char, unlike most single-letter codes here, which are int. Where an
	 * int is expected the char widens to its code, for example 'G' becomes 71.
	 */
	public static final char MPOS_LABEL_MEDIA_TYPE_GAP='G';
	public static final char MPOS_LABEL_MEDIA_TYPE_BLACK_MARK='B';
	//------------------ Label Rss Barcode Type

	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS14 = 0;
	/**
	 * Label RSS types number 0 to 11, while the POS GS1 codes run from 131 to 142 in a different
	 * order, so no single offset converts between them. From UPC_A onward, POS equals label + 131
	 * (UPC_A 6 gives 137), but EXPANDED is label 5 and POS 132, not 136.
	 */
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS14_TRUNCATED = 1;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS14_STACKED = 2;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS14_STACKED_OMNIDIRECTIONAL = 3;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS_LIMITED = 4;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_RSS_EXPANDED = 5;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_UPC_A = 6;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_UPC_E = 7;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_EAN13 = 8;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_EAN8 = 9;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_UCC_EAN128_CC_A_B = 10;
	public static final int MPOS_LABEL_RSS_BARCODE_TYPE_UCC_EAN128_CC_C = 11;
	//------------------ Label Qrcode Error correction Level

	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL0 = 0;
	/**
	 * Levels 0 to 8 are plain numbers, separate from the letter-coded label QR levels above.
	 */
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL1 = 1;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL2 = 2;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL3 = 3;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL4 = 4;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL5 = 5;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL6 = 6;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL7 = 7;
	public static final int MPOS_LABEL_BARCODE_ERROR_CORRECTION_LEVEL8 = 8;

	//------------------ Label AZTEC ECC Type

	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_PERCENTAGE_1 = 1;
	/**
	 * The named Aztec values form groups by hundreds: 1 and 99, 101 and 104, 201 and 204, with 0
	 * for the default and 300 for rune. Values between the named ones, such as 102, have no
	 * constant here.
	 */
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_PERCENTAGE_99 = 99;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_LAYER_COMPACT_SYMBLE_101 = 101;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_LAYER_COMPACT_SYMBLE_104 = 104;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_LAYER_FULL_RANGE_SYMBOL_201 = 201;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_LAYER_FULL_RANGE_SYMBOL_204 = 204;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_DEFAULT = 0;
	public static final int MPOS_LABEL_BARCODE_AZTEC_ECC_TYPE_SIMPLE_RUNE = 300;

	//------------------ Label AZTEC Menu Symble

	public static final int MPOS_LABEL_BARCODE_AZTEC_MENU_SYMBLE_DISABLE = 0x00;
	/**
	 * Both the menu symbol switch and the ECI switch use 0 for off and 1 for on.
	 */
	public static final int MPOS_LABEL_BARCODE_AZTEC_MENU_SYMBLE_ENABLE = 0x01;

	//------------------ Label AZTEC Extended Channel Interpretation Code

	public static final int MPOS_LABEL_BARCODE_AZTEC_EXTENDED_CHANNEL_INTERPRETATION_CODE_DISABLE = 0x00;
	public static final int MPOS_LABEL_BARCODE_AZTEC_EXTENDED_CHANNEL_INTERPRETATION_CODE_ENABLE = 0x01;
	//------------------ Label Code 11

	public static final int MPOS_LABEL_CHECKDIGIT_NONE = 0;
	/**
	 * Check digit modes run from 0 to 3, with 0 for none.
	 */
	public static final int MPOS_LABEL_CHECKDIGIT_1MOD10 = 1;
	public static final int MPOS_LABEL_CHECKDIGIT_2MOD10 = 2;
	public static final int MPOS_LABEL_CHECKDIGIT_1MOD11_AND_1MOD_10 = 3;
	//------------------ Label Codeablack

	public static final int MPOS_LABEL_BARCODE_CODABLACK_DISABLE = 0x00;
	/**
	 * Enable and disable are 0 and 1, while the modes are the char codes 'A', 'E' and 'F' (65, 69
	 * and 70), so a flag value and a mode value never coincide.
	 */
	public static final int MPOS_LABEL_BARCODE_CODABLACK_ENABLE = 0x01;
	public static final int MPOS_LABEL_BARCODE_CODABLACK_MODE_A = 'A';
	public static final int MPOS_LABEL_BARCODE_CODABLACK_MODE_E = 'E';
	public static final int MPOS_LABEL_BARCODE_CODABLACK_MODE_F = 'F';

	//------------------ Label Code 49

	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_REGULAR_ALPHANUMERIC = 0;
	/**
	 * The starting modes are 0 to 5 and then 7. Nothing is named 6, so AUTOMATIC is not the next
	 * value after SHIFT2 (5).
	 */
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_MULTIPLE_READ_ALPHANUMERIC = 1;
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_REGULAR_NUMERIC = 2;
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_GROUP_ALPHANUMERIC = 3;
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_REGULAR_ALPHANUMRIC_SHIFT1 = 4;
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_REGULAR_ALPHANUMRIC_SHIFT2 = 5;
	public static final int MPOS_LABEL_BARCODE_CODE49_STARTING_MODE_AUTOMATIC = 7;

	//------------------ Label Data Compression Method

	public static final int MPOS_LABEL_BARCODE_DATA_COMPRESSION_METHOD_TEXT = 0;
	/**
	 * The three methods are the indexes 0 to 2.
	 */
	public static final int MPOS_LABEL_BARCODE_DATA_COMPRESSION_METHOD_NUMERIC = 1;
	public static final int MPOS_LABEL_BARCODE_DATA_COMPRESSION_METHOD_BINARY = 2;

	//------------------ Label Drawcircle Size
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_40X40 = 1;
	/**
	 * Sizes are indexes 1 to 6. The first five follow 40 + 16*(n-1), so index 5 gives 104. That
	 * formula gives 120 for index 6, but the named size is 168, so only the constant gives the
	 * right value.
	 */
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_56X56 = 2;
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_72X72 = 3;
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_88X88 = 4;
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_104X104 = 5;
	public static final int MPOS_LABEL_DRAW_CIRCLE_SIZE_168X168 = 6;

	//------------------ Label Rotation degrees

	public static final int MPOS_LABEL_ROTATION_DEGREES_0= 0;
	/**
	 * Each value is the angle divided by 90; for example 270/90 is 3.
	 */
	public static final int MPOS_LABEL_ROTATION_DEGREES_90= 1;
	public static final int MPOS_LABEL_ROTATION_DEGREES_180= 2;
	public static final int MPOS_LABEL_ROTATION_DEGREES_270= 3;

	//---------------------- Label  Barcode Type
	public static final int MPOS_LABEL_BARCODE_TYPE_CODE39=0;
	/**
	 * Label barcode types number 0 to 16 and are unrelated to the POS MPOS_BARCODE_* codes.
	 * CODE128, for example, is 1 here but 110 there.
	 */
	public static final int MPOS_LABEL_BARCODE_TYPE_CODE128=1;
	public static final int MPOS_LABEL_BARCODE_TYPE_I2Of5=2;
	public static final int MPOS_LABEL_BARCODE_TYPE_CODABAR=3;
	public static final int MPOS_LABEL_BARCODE_TYPE_CODE93=4;
	public static final int MPOS_LABEL_BARCODE_TYPE_UPC_A=5;
	public static final int MPOS_LABEL_BARCODE_TYPE_UPC_E=6;
	public static final int MPOS_LABEL_BARCODE_TYPE_EAN13=7;
	public static final int MPOS_LABEL_BARCODE_TYPE_EAN8=8;
	public static final int MPOS_LABEL_BARCODE_TYPE_EAN128=9;
	public static final int MPOS_LABEL_BARCODE_TYPE_CODE11=10;
	public static final int MPOS_LABEL_BARCODE_TYPE_PLANET=11;
	public static final int MPOS_LABEL_BARCODE_TYPE_INDUSTRIAL_2Of5=12;
	public static final int MPOS_LABEL_BARCODE_TYPE_STANDARD_2Of5=13;
	public static final int MPOS_LABEL_BARCODE_TYPE_LOGMARS=14;
	public static final int MPOS_LABEL_BARCODE_TYPE_UPC_EAN_EXTENSIONS=15;
	public static final int MPOS_LABEL_BARCODE_TYPE_POSTNET=16;

	//---------------------- Label printer status
	public static final int MPOS_LABEL_STATUS_IDLE = 0;
	/**
	 * Apart from IDLE (0), each status is a distinct power of two, so several can be combined with
	 * | and tested with &. For example, 130 = 128 | 2 means the label is printing and the cover is
	 * open.
	 */
	public static final int MPOS_LABEL_STATUS_PRINTER_PAPEREMPTY = 1;
	public static final int MPOS_LABEL_STATUS_PRINTER_COVEROPEN = 2;
	public static final int MPOS_LABEL_STATUS_PRINTER_CUTTER_JAMMED = 4;
	public static final int MPOS_LABEL_STATUS_PRINTER_TPH_OVERHEAT = 8;
	public static final int MPOS_LABEL_STATUS_PRINTER_GAP_ERROR = 16;
	public static final int MPOS_LABEL_STATUS_PRINTER_RIBBON_END = 32;
	public static final int MPOS_LABEL_STATUS_PRINTER_ON_BUILDING_LABEL_TO_BE_PRINTED = 64;
	public static final int MPOS_LABEL_STATUS_PRINTER_ON_PRINTING_LABEL = 128;
	public static final int MPOS_LABEL_STATUS_PRINTER_ISSUED_LABEL_ISPAUSED = 256;

	//---------------------Label Printer parameter
	public final static int MPOS_PRINTER_CUTPAPER = 0x1;
	/**
	 * 0x41 is 0x40 | 0x01, so a mask test for CUTPAPER (& 0x01) also matches FEEDCUT; the two are
	 * told apart only with ==.
	 */
	public final static int MPOS_PRINTER_FEEDCUT  = 0x41;

	// -------------------------------------------------------------------------
	// Pos printer
	public final static int MPOS_ALIGNMENT_LEFT   = 0;
	/**
	 * POS alignment puts CENTER at 1 and RIGHT at 2, the opposite of the label alignment
	 * constants.
	 */
	public final static int MPOS_ALIGNMENT_CENTER = 1;
	public final static int MPOS_ALIGNMENT_RIGHT  = 2;

	/**
	 * The POS barcode codes come in blocks: 1D types from 101 to 110 with no 105, GS1 types from
	 * 131 to 142 and 2D types from 201 to 208, plus KNOWN at 100.
	 */
	public final static int MPOS_BARCODE_KNOWN		= 100;
	public final static int MPOS_BARCODE_UPCA		= 101;
	public final static int MPOS_BARCODE_UPCE		= 102;
	public final static int MPOS_BARCODE_JAN8		= 103;
	public final static int MPOS_BARCODE_EAN8		= 103;
	/**
	 * JAN13 and EAN13 share 104, just as JAN8 and EAN8 share 103. A switch can list only one name
	 * of each pair, because duplicate constant case labels do not compile.
	 */
	public final static int MPOS_BARCODE_JAN13		= 104;
	public final static int MPOS_BARCODE_EAN13		= 104;
	public final static int MPOS_BARCODE_ITF		= 106;
	public final static int MPOS_BARCODE_CODABAR	= 107;
	public final static int MPOS_BARCODE_CODE39		= 108;
	public final static int MPOS_BARCODE_CODE93		= 109;
	public final static int MPOS_BARCODE_CODE128	= 110;
	/**
	 * The GS1 block has no gaps, 131 to 142, and its order differs from
	 * MPOS_LABEL_RSS_BARCODE_TYPE_*.
	 */
	public final static int MPOS_BARCODE_GS1_RSS14	= 131;
	public final static int MPOS_BARCODE_GS1_RSSEXPANDED	= 132;
	public final static int MPOS_BARCODE_GS1_RSS14STACKEDOMNIDIRECTIONAL	= 133;
	public final static int MPOS_BARCODE_GS1_RSS14STACKED	= 134;
	public final static int MPOS_BARCODE_GS1_RSS14TRUNCATED	= 135;
	public final static int MPOS_BARCODE_GS1_RSSLIMITED	= 136;
	public final static int MPOS_BARCODE_GS1_UPCA	= 137;
	public final static int MPOS_BARCODE_GS1_UPCE	= 138;
	public final static int MPOS_BARCODE_GS1_EAN13	= 139;
	public final static int MPOS_BARCODE_GS1_EAN8	= 140;
	public final static int MPOS_BARCODE_GS1_EAN128CC_AB	= 141;
	public final static int MPOS_BARCODE_GS1_EAN128CC_C	= 142;
	/**
	 * The MaxiCode modes 2 to 4 have their own codes, 206 to 208, next to plain MAXICODE at 202.
	 */
	public final static int MPOS_BARCODE_PDF417		= 201;
	public final static int MPOS_BARCODE_MAXICODE	= 202;
	public final static int MPOS_BARCODE_DATAMATRIX	= 203;
	public final static int MPOS_BARCODE_QRCODE_MODEL1	= 204;
	public final static int MPOS_BARCODE_QRCODE_MODEL2	= 205;
	public final static int MPOS_BARCODE_MAXICODE_MODE2	= 206;
	public final static int MPOS_BARCODE_MAXICODE_MODE3	= 207;
	public final static int MPOS_BARCODE_MAXICODE_MODE4	= 208;

	public final static int MPOS_BARCODE_TEXT_NONE			= 0;
	/**
	 * ABOVE_BELOW equals ABOVE | BELOW (1 | 2 = 3), so both bits set gives text on both sides.
	 */
	public final static int MPOS_BARCODE_TEXT_ABOVE			= 1;
	public final static int MPOS_BARCODE_TEXT_BELOW			= 2;
	public final static int MPOS_BARCODE_TEXT_ABOVE_BELOW	= 3;

	/**
	 * These are the char codes '0' to '3', not the letters L, M, Q and H that the label QR
	 * constants use.
	 */
	public final static int MPOS_QRCODE_ECC_LEVEL_L	= 48;
	public final static int MPOS_QRCODE_ECC_LEVEL_M	= 49;
	public final static int MPOS_QRCODE_ECC_LEVEL_Q	= 50;
	public final static int MPOS_QRCODE_ECC_LEVEL_H	= 51;

	/**
	 * 0 stands for automatic in both the column setting and the row setting.
	 */
	public final static int MPOS_PDF417_COLUMN_AUTO	= 0;
	public final static int MPOS_PDF417_ROW_AUTO	= 0;

	/**
	 * The font types number 0 to 2 for A, B and C.
	 */
	public final static int MPOS_FONT_TYPE_A	= 0;
	public final static int MPOS_FONT_TYPE_B	= 1;
	public final static int MPOS_FONT_TYPE_C	= 2;

	/**
	 * Character cell sizes in dots give the characters per line by division: a 576-dot line holds
	 * 576/12 = 48 font A characters or 576/9 = 64 font B or C characters. A 384-dot line holds 32
	 * font A characters, or 42 of the 9-dot fonts with 6 dots left over.
	 */
	public final static int MPOS_FONT_A_WIDTH	= 12;
	public final static int MPOS_FONT_A_HEIGHT	= 24;
	public final static int MPOS_FONT_B_WIDTH	= 9;
	public final static int MPOS_FONT_B_HEIGHT	= 17;
	public final static int MPOS_FONT_C_WIDTH	= 9;
	public final static int MPOS_FONT_C_HEIGHT	= 24;

	/**
	 * Underline thickness runs from 0 to 2, with 0 for none.
	 */
	public final static int MPOS_FONT_UNDERLINE_NONE	= 0;
	public final static int MPOS_FONT_UNDERLINE_1		= 1;
	public final static int MPOS_FONT_UNDERLINE_2		= 2;

	/**
	 * Each width is n * 16, that is n shifted into the high four bits, while the heights below
	 * occupy the low four bits. OR-ing one of each gives a single size byte: WIDTH_2 | HEIGHT_3 =
	 * 32 | 3 = 35 (0x23).
	 */
	public final static int MPOS_FONT_SIZE_WIDTH_0	= 0;
	public final static int MPOS_FONT_SIZE_WIDTH_1	= 16;
	public final static int MPOS_FONT_SIZE_WIDTH_2	= 32;
	public final static int MPOS_FONT_SIZE_WIDTH_3	= 48;
	public final static int MPOS_FONT_SIZE_WIDTH_4	= 64;
	public final static int MPOS_FONT_SIZE_WIDTH_5	= 80;
	public final static int MPOS_FONT_SIZE_WIDTH_6	= 96;
	public final static int MPOS_FONT_SIZE_WIDTH_7	= 112;

	/**
	 * The heights are 0 to 7 and stay in the low nibble, so they never overlap a width value.
	 */
	public final static int MPOS_FONT_SIZE_HEIGHT_0	= 0;
	public final static int MPOS_FONT_SIZE_HEIGHT_1	= 1;
	public final static int MPOS_FONT_SIZE_HEIGHT_2	= 2;
	public final static int MPOS_FONT_SIZE_HEIGHT_3	= 3;
	public final static int MPOS_FONT_SIZE_HEIGHT_4	= 4;
	public final static int MPOS_FONT_SIZE_HEIGHT_5	= 5;
	public final static int MPOS_FONT_SIZE_HEIGHT_6	= 6;
	public final static int MPOS_FONT_SIZE_HEIGHT_7	= 7;

	/**
	 * The ICS values are consecutive from 0 to 15 with no gaps, so each is also a valid index into
	 * a 16-element array.
	 */
	public final static int MPOS_ICS_USA				= 0;
	public final static int MPOS_ICS_FRANCE				= 1;
	public final static int MPOS_ICS_GERMANY			= 2;
	public final static int MPOS_ICS_UK					= 3;
	public final static int MPOS_ICS_DENMARK_I			= 4;
	public final static int MPOS_ICS_SWEDEN				= 5;
	public final static int MPOS_ICS_ITALY				= 6;
	public final static int MPOS_ICS_SPAIN_I			= 7;
	public final static int MPOS_ICS_NORWAY				= 8;
	public final static int MPOS_ICS_DENMARK_II			= 9;
	public final static int MPOS_ICS_JAPAN				= 10;
	public final static int MPOS_ICS_SPAIN_II			= 11;
	public final static int MPOS_ICS_LATIN_AMERICA		= 12;
	public final static int MPOS_ICS_KOREA				= 13;
	public final static int MPOS_ICS_SLOVENIA_CROATIA	= 14;
	public final static int MPOS_ICS_CHINA				= 15;

	/**
	 * The value is not the pin number: PIN2 is 0 and PIN5 is 1.
	 */
	public final static int MPOS_CASHDRAWER_PIN2	= 0;
	public final static int MPOS_CASHDRAWER_PIN5	= 1;

	/**
	 * Both page mode and transaction use 0 for out and 1 for in.
	 */
	public final static int MPOS_PRINTER_PAGEMODE_OUT	= 0;
	public final static int MPOS_PRINTER_PAGEMODE_IN	= 1;
	public final static int MPOS_PRINTER_TRANSACTION_OUT	= 0;
	public final static int MPOS_PRINTER_TRANSACTION_IN		= 1;

	/**
	 * The direction values run from 0 to 3 in the order 0, LEFT90, 180, RIGHT90.
	 */
	public final static int MPOS_PRINTER_PD_0		= 0;
	public final static int MPOS_PRINTER_PD_LEFT90	= 1;
	public final static int MPOS_PRINTER_PD_180		= 2;
	public final static int MPOS_PRINTER_PD_RIGHT90	= 3;

	/**
	 * Printer states are 2000 to 2003, above the 1000-range state codes.
	 */
	public final static int MPOS_PRINTER_OFFLINE	= 2000;
	public final static int MPOS_PRINTER_ONLINE		= 2001;
	public final static int MPOS_PRINTER_PAIRED		= 2002;
	public final static int MPOS_PRINTER_UNPAIRED	= 2003;

	/**
	 * This has the same value as MPOS_PRINTER_OFFLINE (2000), so a bare 2000 is only meaningful
	 * together with the event that delivered it.
	 */
	public final static int MPOS_COMPLETED_DOWNLOAD_FIRMWARE	= 2000;

	/**
	 * Apart from NORMAL (0), the printer statuses are single bits (1, 2, 4, 8 and 128) that
	 * combine with | in one value and are tested with &.
	 */
	public final static int MPOS_STATUS_NORMAL					= 0;
	public final static int MPOS_STATUS_PRINTER_COVEROPEN		= 1;
	public final static int MPOS_STATUS_PRINTER_PAPEREMPTY		= 2;
	public final static int MPOS_STATUS_PRINTER_PAPER_NEAREND	= 4;
	public final static int MPOS_STATUS_ERROR					= 8;
	public final static int MPOS_STATUS_PRINTER_OFFLINE			= 128;
	/**
	 * BATT_FULL is 0, the same as MPOS_STATUS_NORMAL, so it has no bit of its own: a full battery
	 * shows up as none of 16, 32 or 64 being set. For example, status 66 = 64 | 2 is paper empty
	 * with battery low.
	 */
	public final static int MPOS_STATUS_BATT_FULL				= 0;
	public final static int MPOS_STATUS_BATT_HIGH				= 16;
	public final static int MPOS_STATUS_BATT_MID				= 32;
	public final static int MPOS_STATUS_BATT_LOW				= 64;

	/**
	 * Negative sentinels that cannot clash with a real positive width: -1 for the maximum and -2
	 * for as-is.
	 */
	public final static int MPOS_IMAGE_WIDTH_MAX	= -1;
	public final static int MPOS_IMAGE_WIDTH_ASIS	= -2;

	/**
	 * A long -1 marks all pages, which keeps it apart from any real page count of 0 or more.
	 */
	public final static long MPOS_PDF_PRINT_ALL		= -1;

	/**
	 * The interfaces are single bits, so several combine into one int: WIFI | BLUETOOTH is 5, and
	 * a test uses & against each flag.
	 */
	public final static int MPOS_INTERFACE_WIFI			= 1;
	public final static int MPOS_INTERFACE_ETHERNET		= 2;
	public final static int MPOS_INTERFACE_BLUETOOTH	= 4;
	public final static int MPOS_INTERFACE_BLE			= 8;
	public final static int MPOS_INTERFACE_USB			= 16;

	// Serial settings
	public final static int MPOS_BAUDRATE_2400		= 0;
	/**
	 * Baud rates are indexes 0 to 7, not speeds. The first five double each step (2400 * 2^index),
	 * but index 5 is 57600, not the 76800 that doubling would give, so an index cannot be computed
	 * from a rate.
	 */
	public final static int MPOS_BAUDRATE_4800		= 1;
	public final static int MPOS_BAUDRATE_9600		= 2;
	public final static int MPOS_BAUDRATE_19200		= 3;
	public final static int MPOS_BAUDRATE_38400		= 4;
	public final static int MPOS_BAUDRATE_57600		= 5;
	public final static int MPOS_BAUDRATE_115200	= 6;
	public final static int MPOS_BAUDRATE_230400	= 7;

	/**
	 * Data bits and stop bits are indexes as well: 7 data bits is 0 and 8 is 1, and 1 stop bit is
	 * 0 and 2 is 1.
	 */
	public final static int MPOS_DATABIT_7	= 0;
	public final static int MPOS_DATABIT_8	= 1;

	public final static int MPOS_PARITY_NONE	= 0;
	public final static int MPOS_PARITY_EVEN	= 1;
	public final static int MPOS_PARITY_ODD		= 2;

	public final static int MPOS_STOPBIT_1	= 0;
	public final static int MPOS_STOPBIT_2	= 1;

	/**
	 * Flow control puts NONE at 1 and HW at 0, the reverse of parity, where NONE is 0.
	 */
	public final static int MPOS_FLOW_HW	= 0;
	public final static int MPOS_FLOW_NONE	= 1;

	/**
	 * The read modes are ONCE 0, ALWAYS 1 and NONE 2.
	 */
	public final static int MPOS_READMODE_ONCE		= 0;
	public final static int MPOS_READMODE_ALWAYS	= 1;
	public final static int MPOS_READMODE_NONE		= 2;

	/**
	 * The command modes are DEFAULT 0 and BYPASS 1.
	 */
	public final static int MPOS_COMMAND_MODE_DEFAULT	= 0;
	public final static int MPOS_COMMAND_MODE_BYPASS	= 1;

	/**
	 * The EL values (1 to 3) and ER values (11 to 13) sit in separate ranges, so one int can hold
	 * either kind without ambiguity.
	 */
	public final static int MPOS_EL_OUTPUT		= 1;
	public final static int MPOS_EL_INPUT		= 2;
	public final static int MPOS_EL_INPUT_DATA	= 3;

	public final static int MPOS_ER_RETRY			= 11;
	public final static int MPOS_ER_CLEAR			= 12;
	public final static int MPOS_ER_CONTINUEINPUT	= 13;

	/**
	 * The error codes run from 100 to 115, with EXT at 200. MPOS_ERRORD_EPRECATED keeps the name
	 * as written.
	 */
	public final static int MPOS_ERROR				= 100;
	public final static int MPOS_ERROR_CLOSED		= 101;
	public final static int MPOS_ERROR_CLAIMED		= 102;
	public final static int MPOS_ERROR_NOT_CLAIMED	= 103;
	public final static int MPOS_ERROR_NO_SERVICE	= 104;
	public final static int MPOS_ERROR_DISABLED		= 105;
	public final static int MPOS_ERROR_ILLEGAL		= 106;
	public final static int MPOS_ERROR_NOHARDWARE	= 107;
	public final static int MPOS_ERROR_OFFLINE		= 108;
	public final static int MPOS_ERROR_NOEXIST		= 109;
	public final static int MPOS_ERROR_EXISTS		= 110;
	public final static int MPOS_ERROR_FAILURE		= 111;
	public final static int MPOS_ERROR_TIMEOUT		= 112;
	public final static int MPOS_ERROR_BUSY			= 113;
	public final static int MPOS_ERROR_EXTENDED		= 114;
	public final static int MPOS_ERRORD_EPRECATED	= 115;
	public final static int MPOS_ERROR_EXT			= 200;

	/**
	 * Custom device ids number 0 to 7 and differ from MPOS_DEVICE_*: a POS printer is 0 here but
	 * MPOS_DEVICE_PRINTER is 10.
	 */
	public final static int MPOS_CUSTOMDEVICE_POSPRINTER	= 0;
	public final static int MPOS_CUSTOMDEVICE_LABELPRINTER	= 1;
	public final static int MPOS_CUSTOMDEVICE_MSR			= 2;
	public final static int MPOS_CUSTOMDEVICE_SCANNER		= 3;
	public final static int MPOS_CUSTOMDEVICE_RFID			= 4;
	public final static int MPOS_CUSTOMDEVICE_DALLASKEY		= 5;
	public final static int MPOS_CUSTOMDEVICE_NFC			= 6;
	public final static int MPOS_CUSTOMDEVICE_BCD			= 7;

	/**
	 * Most of these ids equal the code page number itself, so MPOS_CODEPAGE_CP437 is 437.
	 */
	public final static int MPOS_CODEPAGE_CP437		= 437;
	public final static int MPOS_CODEPAGE_CP850		= 850;
	public final static int MPOS_CODEPAGE_CP852		= 852;
	public final static int MPOS_CODEPAGE_CP860		= 860;
	public final static int MPOS_CODEPAGE_CP862		= 862;
	public final static int MPOS_CODEPAGE_CP863		= 863;
	public final static int MPOS_CODEPAGE_CP864     = 864;
	public final static int MPOS_CODEPAGE_CP865		= 865;
	public final static int MPOS_CODEPAGE_CP866     = 866;
	public final static int MPOS_CODEPAGE_CP857		= 857;			
	public final static int MPOS_CODEPAGE_CP737		= 737;
	public final static int MPOS_CODEPAGE_CP874		= 874;
	public final static int MPOS_CODEPAGE_CP928     = 928;
	public final static int MPOS_CODEPAGE_CP775		= 775;
	public final static int MPOS_CODEPAGE_CP855		= 855;
	public final static int MPOS_CODEPAGE_CP858		= 858;
	/**
	 * Not every id is a code page number. HEBREW_OLD is 32, FARSI and FARSI_II are 27 and 28, and
	 * KATAKANA is 1, so an id cannot be assumed to spell out a page number.
	 */
	public final static int MPOS_CODEPAGE_HEBREW_OLD 	= 32;
	public final static int MPOS_CODEPAGE_FARSI			= 27;
	public final static int MPOS_CODEPAGE_FARSI_II 	= 28;
	public final static int MPOS_CODEPAGE_KATAKANA 	= 1;
	/**
	 * The Farsi reorder options are a separate setting whose values are 0 and 1; 1 is also the
	 * value of MPOS_CODEPAGE_KATAKANA.
	 */
	public final static int MPOS_OPT_REORDER_FARSI_RTL 	   = 0;
	public final static int MPOS_OPT_REORDER_FARSI_MIXED	 = 1;

	/**
	 * AUTOMATIC written as 0xffffffff is -1 as an int, and the options with the top bit set, such
	 * as 0x80000422, are negative ints too, so a test like value > 0 excludes them.
	 */
	public final static int MPOS_LABEL_ENCODING_OPTION_AUTOMATIC = 0xffffffff;
	public final static int MPOS_LABEL_ENCODING_OPTION_ASCII = 0x00000001;
	public final static int MPOS_LABEL_ENCODING_OPTION_SHIFT_JIS = 0x00000008;
	public final static int MPOS_LABEL_ENCODING_OPTION_KSC5601 = 0x80000422;
	public final static int MPOS_LABEL_ENCODING_OPTION_BIG5 = 0x80000A03;
	public final static int MPOS_LABEL_ENCODING_OPTION_GB18030 = 0x80000632;
	public final static int MPOS_LABEL_ENCODING_OPTION_GB2312 = 0x80000421;

	/**
	 * These ids are the common numeric code page numbers for these character sets: 54936, 936 and
	 * 950 for the Chinese sets, and 949 and 932 below.
	 */
	public final static int MPOS_CODEPAGE_CHINA_GB18030  = 54936;
	public final static int MPOS_CODEPAGE_CHINA_GB2312	 = 936;
	public final static int MPOS_CODEPAGE_CHINA_BIG5	 = 950;

	public final static int MPOS_CODEPAGE_KOREA_KS5601	 = 949;
	public final static int MPOS_CODEPAGE_JAPAN_SHIFTJIS = 932;   

	/**
	 * LATIN9 and the Vietnamese entries use small ids (48 to 51), not page numbers.
	 */
	public final static int MPOS_CODEPAGE_LATIN9		 = 48;

	public final static int MPOS_CODEPAGE_TCVN 			= 49;
	public final static int MPOS_CODEPAGE_TCVN_CAPTIAL  = 50;
	public final static int MPOS_CODEPAGE_VISCII		= 51;

	/**
	 * The WPC ids are consecutive from 1250 to 1258, one for each named page.
	 */
	public final static int	MPOS_CODEPAGE_WPC1250	= 1250;
	public final static int	MPOS_CODEPAGE_WPC1251	= 1251;
	public final static int	MPOS_CODEPAGE_WPC1252	= 1252;
	public final static int	MPOS_CODEPAGE_WPC1253	= 1253;
	public final static int	MPOS_CODEPAGE_WPC1254	= 1254;
	public final static int	MPOS_CODEPAGE_WPC1255	= 1255;
	public final static int	MPOS_CODEPAGE_WPC1256	= 1256;
	public final static int	MPOS_CODEPAGE_WPC1257	= 1257;   
	public final static int	MPOS_CODEPAGE_WPC1258	= 1258;


	/**
	 * The Thai ids do not match the number in their names: THAI42 is 23 and THAI11 is 34, as the
	 * trailing comments show.
	 */
	public final static int	MPOS_CODEPAGE_THAI42	= 23;		// Thai CP42
	public final static int	MPOS_CODEPAGE_THAI11 	= 34;		// Thai CP11
	public final static int	MPOS_CODEPAGE_THAI14	= 31;		// Thai CP14
	public final static int	MPOS_CODEPAGE_THAI16	= 39;		// Thai CP16
	public final static int	MPOS_CODEPAGE_THAI18	= 35;		// Thai CP18
	public final static int	MPOS_CODEPAGE_KHMER		= 42;		// Khmer

	/**
	 * The trailing number on each string equals the MPOS_LABEL_CONFIG_CODEPAGE_* id of the same
	 * page; for example PC737 sits with 9, which is CP737.
	 */
	public final static String MPOS_CODE_PAGE_437_USA_STANDARD_EUROPE = "PC437";			// 0
	public final static String MPOS_CODE_PAGE_737_GREEK = "PC737";			// 9
	public final static String MPOS_CODE_PAGE_775_BALTIC = "PC775";		// 20
	public final static String MPOS_CODE_PAGE_850_MULTILINGUAL = "PC850";		// 1
	public final static String MPOS_CODE_PAGE_852_LATIN2 = "PC852";		// 2 
	public final static String MPOS_CODE_PAGE_855_CYRILLIC = "PC855";		// 13
	public final static String MPOS_CODE_PAGE_857_TURKISH = "PC857";		// 8
	public final static String MPOS_CODE_PAGE_858_EURO = "PC858";		// 22
	public final static String MPOS_CODE_PAGE_860_PORTUGUESE = "PC860";		// 3
	public final static String MPOS_CODE_PAGE_862_HEBREW_DOS_CODE = "PC862";		// 14
	public final static String MPOS_CODE_PAGE_863_CANADIAN_FRENCH = "PC863";		// 4
	public final static String MPOS_CODE_PAGE_864_ARABIC = "PC864";		// 19
	public final static String MPOS_CODE_PAGE_865_NORDIC = "PC865";		// 5
	public final static String MPOS_CODE_PAGE_866_CYRILLIC2 = "PC866";		// 15
	public final static String MPOS_CODE_PAGE_928_GREEK = "PC928";		// 18

	public final static String MPOS_CODE_PAGE_1250_CZECH = "WPC1250";		// 10
	public final static String MPOS_CODE_PAGE_1251_CYRILLIC = "WPC1251";		// 16
	public final static String MPOS_CODE_PAGE_1252_LATIN1 = "WPC1252";		// 6
	public final static String MPOS_CODE_PAGE_1253_GREEK = "WPC1253";		// 11
	public final static String MPOS_CODE_PAGE_1254_TURKISH = "WPC1254";		// 12
	public final static String MPOS_CODE_PAGE_1255_HEBREW_NEW_CODE = "WPC1255";		// 17
	/**
	 * 1256 and 1258 are marked n/a and have no label code page id.
	 */
	public final static String MPOS_CODE_PAGE_1256_ARABIC = "WPC1256";		// n/a
	public final static String MPOS_CODE_PAGE_1257_BALTIC = "WPC1257";		// 21
	public final static String MPOS_CODE_PAGE_1258_VIETNAM = "WPC1258";		// n/a

	/**
	 * These names are exact strings that include hyphens and parentheses, for example "TCVN-3(1)",
	 * so a comparison has to reproduce them exactly.
	 */
	public final static String MPOS_CODE_PAGE_SHIFT_JIS = "SHIFT-JIS";
	public final static String MPOS_CODE_PAGE_KS5601 = "KS5601";
	public final static String MPOS_CODE_PAGE_BIG5	 = "BIG5";
	public final static String MPOS_CODE_PAGE_FARSI	 = "FARSI";
	public final static String MPOS_CODE_PAGE_KATAKANA	 = "KATAKANA";
	public final static String MPOS_CODE_PAGE_TCVN3_1	= "TCVN-3(1)";
	public final static String MPOS_CODE_PAGE_TCVN3_2	= "TCVN-3(2)";
	public final static String MPOS_CODE_PAGE_THAI42	= "THAI42";
	public final static String MPOS_CODE_PAGE_THAI11	= "THAI11";
	public final static String MPOS_CODE_PAGE_THAI14	= "THAI14";
	public final static String MPOS_CODE_PAGE_THAI16	= "THAI16";
	public final static String MPOS_CODE_PAGE_THAI18	= "THAI18";
	public final static String MPOS_CODE_PAGE_GB2312 = "GB2312";
	public final static String MPOS_CODE_PAGE_KHMER_CAMBODIA = "KHMER";

	// --------------------------------------------------------------------------------------------------------------
	public final static int MPOS_DEVICE_CONFIG			= 0;
	public final static int MPOS_DEVICE_CONFIG_LOOKUP	= 255;
	/**
	 * KNOWN is 100, the same value as MPOS_BARCODE_KNOWN.
	 */
	public final static int MPOS_DEVICE_KNOWN			= 100; 
	public final static int MPOS_DEVICE_PRINTER			= 10;
	public final static int MPOS_DEVICE_LABEL_PRINTER 	= 1;
	public final static int MPOS_DEVICE_DISPLAY			= 110; 
	public final static int MPOS_DEVICE_SCALE			= 130;
	public final static int MPOS_DEVICE_MSR				= 30;
	public final static int MPOS_DEVICE_SCANNER			= 40;
	public final static int MPOS_DEVICE_RFID 			= 60;
	public final static int MPOS_DEVICE_DALLASKEY		= 70;
	public final static int MPOS_DEVICE_NFC				= 80;
	public final static int MPOS_DEVICE_HID				= 20;
	public final static int MPOS_DEVICE_USB_TO_SERIAL   = 120;

	/**
	 * The result codes are long: SUCCESS is 0 and ALREADY_OPEN is 1. Everything else sits in a
	 * block starting at 1000, so ALREADY_OPEN differs from every failure code in the block.
	 */
	public final static long MPOS_SUCCESS 					= 0;
	public final static long MPOS_ALREADY_OPEN				= 1;
	public final static long MPOS_FAIL 						= 1000;
	public final static long MPOS_FAIL_INVALID_INTERFACE	= 1001;
	public final static long MPOS_FAIL_NO_OPEN				= 1002;
	public final static long MPOS_FAIL_NOT_SUPPORT			= 1003;
	public final static long MPOS_FAIL_INVALID_PARAMETER	= 1004;
	public final static long MPOS_FAIL_NO_RESPONSE			= 1005;
	public final static long MPOS_FAIL_NOT_CONNECT			= 1006;
	public final static long MPOS_FAIL_NO_DEVICE			= 1007;
	public final static long MPOS_FAIL_NO_FILE			    = 1008;
	public final static long MPOS_FAIL_BUSY					= 1009;
	public final static long MPOS_FAIL_OPENED				= 1010;
	public final static long MPOS_FAIL_TIMEOUT				= 1011;
	public final static long MPOS_FAIL_NOT_SUPPORT_CODEPAGE	= 1012;
	public final static long MPOS_FAIL_NOT_SUPPORT_ICS		= 1013;
	/**
	 * PAGEMODE_ALREADY_IN and TRANSACTION_ALREADY_IN (1014 and 1015) have no FAIL in their names
	 * but lie inside the 1000-range block.
	 */
	public final static long MPOS_PAGEMODE_ALREADY_IN 		= 1014;
	public final static long MPOS_TRANSACTION_ALREADY_IN 	= 1015;
	public final static long MPOS_FAIL_2D_BARCODE 			= 1016;
	/**
	 * RESOPNSE_ERROR and ALLOC_ERROR are both 1017. Returning one is indistinguishable from
	 * returning the other, and a switch can name only one of them.
	 */
	public final static long MPOS_FAIL_RESOPNSE_ERROR 		= 1017;
	public final static long MPOS_FAIL_ALLOC_ERROR 			= 1017;
	public final static long MPOS_CANCEL_CARD				= 1018;
	/**
	 * NO_PAIRED_DEVICE and NOT_FOUND_DEVICE share 1019 in the same way.
	 */
	public final static long MPOS_FAIL_NO_PAIRED_DEVICE		= 1019;
	public final static long MPOS_FAIL_NOT_FOUND_DEVICE		= 1019;
	public final static long MPOS_FAIL_ALREADY_PAIRED_DEVICE 	= 1020;
	public final static long MPOS_FAIL_OUT_OF_MEMORY				= 1021;
	public final static long MPOS_FAIL_NOT_AVAILABLE_BLUETOOTH 	= 1022;
	public final static long MPOS_FAIL_CANNOT_DOWNLOAD			= 1023;
	public final static long MPOS_FAIL_MUST_DOWNLOAD_BRIDGE		= 1024;
	public final static long MPOS_FAIL_SELECT_BFS_FILE			= 1025;
	public final static long MPOS_FAIL_NOT_MATCHED_FIRMWARE			= 1026;
	public final static long MPOS_FAIL_PDF_COUNT_PAGES			= 1027;
	
    	//KSNET F/W : Sending or Receiving Offline/Online, Error code
    	public final static int MPOS_IC_KSNET_OFFLINE      	  = 1000;
    	/**
    	 * This group's OFFLINE and ONLINE equal MPOS_FAIL and MPOS_FAIL_INVALID_INTERFACE in
    	 * value, but they are ints, not longs.
    	 */
    	public final static int MPOS_IC_KSNET_ONLINE       	  = 1001;
	public final static int MPOS_IC_KSN_STATUS_DELET_CARD	  = 1002;
    	public final static int MPOS_IC_KSN_STATUS_INSERT_CARD    = 1003;

	//Receive Data
    	public final static byte MPOS_IC_KSN_RECEIVE_DETECT_CARD        	= (byte)0xD6;
    	/**
    	 * Casting from 0xD6 and similar values gives negative Java bytes: (byte)0xD6 is -42. A
    	 * value read as an unsigned int (0 to 255) must be compared with (CONST & 0xFF), not with
    	 * CONST directly.
    	 */
    	public final static byte MPOS_IC_KSN_RECEIVE_FALLBACK           	= (byte)0xD5;
    	public final static byte MPOS_IC_KSN_RECEIVE_INTEGRITY          	= (byte)0xD4;
    	public final static byte MPOS_IC_KSN_RECEIVE_2TH_GENERATE       	= (byte)0xD3;
   	public final static byte MPOS_IC_KSN_RECEIVE_CARD_ENCRYPTION    	= (byte)0xD2;
    	public final static byte MPOS_IC_KSN_RECEIVE_SETTING_READER     	= (byte)0xD1;
    	public final static byte MPOS_IC_KSN_RECEIVE_READER_STATUS      	= (byte)0xD0;
	public final static byte MPOS_IC_KSN_RECEIVE_KEY_IN          			= (byte)0xD8;
	public final static byte MPOS_IC_KSN_RECEIVE_SHARE_KEY         			= (byte)0xD7;

	//Request Code Data
	public final static byte MPOS_IC_KSN_REQUEST_KEY_IN					= (byte)0xC8;
	/**
	 * These request codes are also above 0x7F, so they are negative as bytes, like the receive
	 * codes above.
	 */
	public final static byte MPOS_IC_KSN_REQUEST_SHARE_KEY				= (byte)0xC7;
	public final static byte MPOS_IC_KSN_REQUEST_FALLBACK           	= (byte)0xC5;
	public final static byte MPOS_IC_KSN_REQUEST_INTEGRITY          	= (byte)0xC4;
	public final static byte MPOS_IC_KSN_REQUEST_2TH_GENERATE       	= (byte)0xC3;
	public final static byte MPOS_IC_KSN_REQUEST_CARD_NO    			= (byte)0xC2;
	public final static byte MPOS_IC_KSN_REQUEST_SETTING_READER     	= (byte)0xC1;
	public final static byte MPOS_IC_KSN_REQUEST_READER_STATUS      	= (byte)0xC0;

	//KSNET Error Event
    public final static byte[] MPOS_IC_KSN_RC_SUCCESS             	= { (byte)'0', (byte)'0' };
    /**
     * Each result code is a two-byte array of digit char codes, the same bytes as the ASCII string
     * "20" for {'2','0'}. Arrays compare by reference with == and equals, so matching needs
     * Arrays.equals. Arrays are not compile-time constants, so these are not copied into callers.
     */
    public final static byte[] MPOS_IC_KSN_RC_ERROR_ENCRYPTION    	= { (byte)'2', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_SW            	= { (byte)'2', (byte)'1' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_TIMEOUT       	= { (byte)'4', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_INSERT_CARD_	= { (byte)'5', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_DECLINE_2ND_GENERATION	= { (byte)'6', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_IC_CASH     	= { (byte)'7', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_ACCOUNT_INFO	= { (byte)'7', (byte)'1' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_CARD_INFO       	= { (byte)'7', (byte)'2' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_MULTIPLE_ACCOUNT	= { (byte)'7', (byte)'3' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_CHANGE_READER_STATUS	= { (byte)'9', (byte)'0' };
    public final static byte[] MPOS_IC_KSN_RC_ERROR_VERIFICATION_CODE_MISMATCH			= { (byte)'9', (byte)'1' };
	
	/**
	 * None of this second list repeats a digit pair from the first. Across both lists, no two of
	 * the 28 arrays hold the same two bytes.
	 */
	public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_RESPONSE_CHIP 		= { (byte)'0', (byte)'1' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_APPLICATION  		= { (byte)'0', (byte)'2' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_READ_CHIP 				= { (byte)'0', (byte)'3' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_MANDATORY 			= { (byte)'0', (byte)'4' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_RESPONSE_CVM 		= { (byte)'0', (byte)'5' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_SET_EMV_COMMAND 		= { (byte)'0', (byte)'6' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_READER 					= { (byte)'0', (byte)'7' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_BLOCK_CHIP 				= { (byte)'3', (byte)'0' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_BLOCK_APPLICATION 		= { (byte)'3', (byte)'1' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_BLOCK_CARD 				= { (byte)'3', (byte)'2' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_KEY_EXPIRATION_DATE	 	= { (byte)'1', (byte)'1' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_GENERATION_ENCRYPTION_KEY = { (byte)'1', (byte)'2' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_ALREADY_ENCRYPTION_KEY 	= { (byte)'1', (byte)'3' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_KEY_VALIDATION 			= { (byte)'1', (byte)'4' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_IPEK_KEY 				= { (byte)'1', (byte)'5' };
	public final static byte[] MPOS_IC_KSN_RC_ERROR_NO_DATA_IPEK 			= { (byte)'1', (byte)'6' };


	//KICC Online/Offline
	public final static int MPOS_IC_KICC_OFFLINE = 1000; 	   // define constant of Offline
	/**
	 * This group uses the same 1000 and 1001 as the other card reader groups.
	 */
	public final static int MPOS_IC_KICC_ONLINE = 1001;        // define constant of Online

	// KICC Error
	public final static byte MPOS_IC_KICC_RC_SUCCESS				     	= (byte)0x00;	// definien code of Succeed
	/**
	 * FAILURE written as 0xFF is -1 as a byte, while SUCCESS is 0.
	 */
	public final static byte MPOS_IC_KICC_RC_FAILURE				     	= (byte)0xFF;	// defined code of Failure
	public final static byte MPOS_IC_KICC_RC_DATA				     		= (byte)0x01;	// defined code of Data
	public final static byte MPOS_IC_KICC_RC_FULLDATA			     	= (byte)0x02;	// defined code of Data (larger than 1024 bytes)
	public final static byte MPOS_IC_KICC_RC_INVALID_DATA			     	= (byte)0xF8;	// defined code of invalid data
	public final static byte MPOS_IC_KICC_RC_INVALID_KEY			      	= (byte)0xF7;	// defined code of invalid key
	/**
	 * INVALID_INTEGRITY and INVALID_COMMAND are both 0xF0, so a received 0xF0 cannot be told apart
	 * by value, and a switch can list only one of them.
	 */
	public final static byte MPOS_IC_KICC_RC_INVALID_INTEGRITY		       = (byte)0xF0;	// definde code of invaild integrity value
	public final static byte MPOS_IC_KICC_RC_FALLBACK				     	= (byte)0xF3;	// defined code of MS Card mode
	public final static byte MPOS_IC_KICC_RC_ICCARD			           	= (byte)0xF4;	// defined code of IC card mode
   	public final static byte MPOS_IC_KICC_RC_MESSAGE				     	= (byte)0xF5;	// defined code of showing message
	public final static byte MPOS_IC_KICC_RC_NOCARD					    	= (byte)0xF2;	// defined code of no detection
	public final static byte MPOS_IC_KICC_RC_EMPTY_KEY 				   	= (byte)0xF6;	// defined code of key loading status
	public final static byte MPOS_IC_KICC_RC_INVALID_COMMAND	    		= (byte)0xF0;	// defined code of invalid command


	//@Request Code Data
	public final static byte MPOS_IC_KICC_REQUEST_MSR_INFO			     	= (byte)0x02;	// defined code of Request MS Card's Info
	/**
	 * The trailing decimals equal the hex values, for example 0x26 is 38 and 0x50 is 80.
	 */
	public final static byte MPOS_IC_KICC_REQUEST_PUBLIC_KEY          	= (byte)0x04;	// defined code of Request Public Key
	public final static byte MPOS_IC_KICC_REQUEST_KEYIN_CARD	       	= (byte)0x26;	// 38, defined code of request card keyin. detail + data
	public final static byte MPOS_IC_KICC_REQUEST_CANCEL_IC_WAIT		   = (byte)0x50;	// 80, defined code of request canceling IC wait
	public final static byte MPOS_IC_KICC_REQUEST_TMK	             	   = (byte)0x0C;	// 12, defined code of request TMK
	public final static byte MPOS_IC_KICC_REQUEST_VAN_CODE           	= (byte)0x0B;	// 11, defined code of request VAN code
	public final static byte MPOS_IC_KICC_REQUEST_PUBLIC_KEY_INFO     	= (byte)0x0D;	// 13, defined code of request Public key's INFO
	public final static byte MPOS_IC_KICC_REQUEST_INPUT_PIN			   = (byte)0x0F;	// 15, defined code of requesting input PIN number
	public final static byte MPOS_IC_KICC_REQUEST_INPUT_KEY			   = (byte)0x0E;	// 14, defined code of requesting input vector number
	public final static byte MPOS_IC_KICC_REQUEST_COMPLETION_IC_EMV	= (byte)0x18;	// 24, defined code of Request IC EMV
	public final static byte MPOS_IC_KICC_REQUEST_IC_CARD_DATA		   = (byte)0x20;	// 32, defined code of IC card request

	//@KICC's @Event Code Data
	public final static byte MPOS_IC_KICC_CARD_DETECT				    	= (byte)0x09;	// defined code of no card
	/**
	 * The event codes are separate from the request codes above, though they share the same
	 * single-byte space.
	 */
	public final static byte MPOS_IC_KICC_CHECK_READER_STATUS        	= (byte)0x32;	// defined code of reader status checking
	public final static byte MPOS_IC_KICC_DISTRIBUTE_PUBLIC_KEY      	= (byte)0x0A;	// defined code of distributing Public Key
	public final static byte MPOS_IC_KICC_READ_MS_CARD				    	= (byte)0x23;	// defined code of MS card detection (Terminal)
	public final static byte MPOS_IC_KICC_REAL_TIME_READER_STATUS     	= (byte)0x33;	// defined code of reader status real-time check

	//@KICC's @Command Data
	public final static byte MPOS_IC_KICC_REQUEST_SPACE				    	= (byte)0x25;	// 37, defined code of requesting space
	/**
	 * The command codes overlap values from other groups here, for example SET_SERIAL_NO 0x01
	 * equals RC_DATA 0x01, so the expected group has to be known before a byte is looked up.
	 */
	public final static byte MPOS_IC_KICC_SET_READER				    	= (byte)0x24;	// 036 , defined code of reader setting data
	public final static byte MPOS_IC_KICC_SELECT_ACCOUNT_NO	       	= (byte)0x31;	// 49 , defined code of selecting account No.
	public final static byte MPOS_IC_KICC_REQUEST_INTEGRITY			   = (byte)0x30;	// 48 , defined code of requesting integrity
	public final static byte MPOS_IC_KICC_REQUEST_TIT_READER       	= (byte)0x34;	// 52  , defined code of reader TIT
	public final static byte MPOS_IC_KICC_REBOOT_POS_MSR				   = (byte)0x06;	// 6  defined code of MS card mode + Terminal Boot
	public final static byte MPOS_IC_KICC_START_POS_MSR	   		   = (byte)0x07;	// 7, defined code of MS card mode
	public final static byte MPOS_IC_KICC_SET_TIME						= (byte)0x08;	// 8  , defined code of time setting data
	public final static byte MPOS_IC_KICC_SET_SERIAL_NO				   = (byte)0x01; 	// 1  , defined code of terminal ID
	public final static byte MPOS_IC_KICC_REQUEST_AUTH_SERVER			= (byte)0x42; 	// 66, defined code of requesting cert. validation
	public final static byte MPOS_IC_KICC_REQUEST_INTEGRITY_HW			= (byte)0x40; 	// 64 , defined code of requesting integrity control value
	public final static byte MPOS_IC_KICC_UPLOAD_SERVER_ADDRESS		= (byte)0x41; 	// 65 , defined code of uploading server address and port

    // NICE F/W
	public final static int MPOS_IC_NICE_OFFLINE = 1000;
	/**
	 * OFFLINE and ONLINE take the same 1000 and 1001 again.
	 */
	public final static int MPOS_IC_NICE_ONLINE = 1001;
    // Receive Data
	public final static byte MPOS_IC_NICE_REQUEST_DIK_DOWNLOAD = (byte)0x3D;            	//DIK key download
    /**
     * All eleven request codes in this group differ. AUTHENTICATION and INTEGRITY (0xA0 and 0xA1)
     * are negative as Java bytes.
     */
    public final static byte MPOS_IC_NICE_REQUEST_IC_CANCEL = (byte)0x40;	            	//RequestIC Cancel/return
    public final static byte MPOS_IC_NICE_REQUEST_IC_CARD_DATA = (byte)0x6C;	            //Response of Request IC
	public final static byte MPOS_IC_NICE_REQUEST_COMPLETE_IC_EMV = (byte)0x6D;            //Complete EMV
    public final static byte MPOS_IC_NICE_REQUEST_MS_FALLBACK = (byte)0x6E;             	//FallBacksetting
    public final static byte MPOS_IC_NICE_REQUEST_SAFECARD_KEY_SYNC = (byte)0x6A;	        //Sycronization key
    public final static byte MPOS_IC_NICE_REQUEST_SAFECARD_KEY_DOWNLOAD = (byte)0x6B;     	//DUKPT PIN DownloadKey
    public final static byte MPOS_IC_NICE_REQUEST_SYSTEM_INFO = (byte)0x31;             		//FWinformation
    public final static byte MPOS_IC_NICE_REQUEST_RESET = (byte)0x32;                   		//FW Reboot request
    public final static byte MPOS_IC_NICE_REQUEST_AUTHENTICATION = (byte)0xA0;          //F/W & Key authentic
    public final static byte MPOS_IC_NICE_REQUEST_INTEGRITY = (byte)0xA1;               		//F/W Integrity
    // Send Data 
  	public final static byte MPOS_IC_NICE_RC_SUCCESS = (byte)0x00;                         	// No Error(0x00)
  	/**
  	 * All 26 response codes in this group differ, so a switch over them has no clashing labels.
  	 * Every code from 0x80 upward is a negative byte, for example 0xF2 is -14.
  	 */
  	public final static byte MPOS_IC_NICE_RC_FAILURE = (byte)0xFF;                          	// General Error(0xFF)
  	public final static byte MPOS_IC_NICE_RC_INVALID_DATA = (byte)0xF8;                	// Invalid_Data(0xF8) 
  	public final static byte MPOS_IC_NICE_RC_APP_INTEGRITY_FAILURE = (byte)0xFC;           // Fail F/W Check(0xFC)
  	public final static byte MPOS_IC_NICE_RC_KEY_INTEGRITY_FAILURE = (byte)0xFD;          	// Fail Key Check(0xFD)
  	public final static byte MPOS_IC_NICE_RC_AUTH_NOT_PERFORMED = (byte)0xFB;              // Fail Auth Complete(0xFB)
    public final static byte MPOS_IC_NICE_RC_AUTH_ERROR = (byte)0xFA;                       // Auth Error(0xFA)
    public final static byte MPOS_IC_NICE_RC_NO_CARD = (byte)0xF2;	                        // No Insert ICCard(0xF2)*Payment Ready
    public final static byte MPOS_IC_NICE_RC_NOT_ACCEPT = (byte)0xF5; 	                    // Not Accept ICCard(0xF5)
    public final static byte MPOS_IC_NICE_RC_INVALID_KEY_PMK = (byte)0xE4;               	// PMK Pin Key Error(0xE4)
    public final static byte MPOS_IC_NICE_RC_DIFF_SAFECARD_KEY = (byte)0xE6;                // Fail DUPKT KeyCheck(0xE6)
    public final static byte MPOS_IC_NICE_RC_FIRST_NOT_FALLBACK = (byte)0xE9;               // Not support Fallback (0xE9) 
  	public final static byte MPOS_IC_NICE_RC_FIRST_IC_INSERT = (byte)0xE8;    		         // Insert After Fallback (0xE8)
    public final static byte MPOS_IC_NICE_RC_FALLBACK = (byte)0xCF;                         // ErrorMSR Fallback (0xCF) 
    public final static byte MPOS_IC_NICE_RC_DECLINE = (byte)0xCE;	                        // ICCard Decline (0xCE)
    public final static byte MPOS_IC_NICE_RC_CANCEL = (byte)0xCD;                           // Cancel ACK (0xCD)
    public final static byte MPOS_IC_NICE_RC_REVERSAL = (byte)0xCC;                         // Reversal (0xCC)
    public final static byte MPOS_IC_NICE_RC_INVALID_CONDITION = (byte)0x8D;                // Different F/W Version (0x8D)
    public final static byte MPOS_IC_NICE_RC_INVALID_PARAM = (byte)0x95;                    // Parameter Error (0x95)
    public final static byte MPOS_IC_NICE_RC_APDU_ERROR = (byte)0x8C;                       // APDU ERROR(0x8C)
	/**
	 * NO_ID, NO_SIGNATURE and NO_SafeMSR_KEY are 0xD2, 0xD0 and 0xD1, which is not name order.
	 */
	public final static byte MPOS_IC_NICE_RC_NO_ID = (byte)0xD2;				//Not Identifying Detected Tag (0xD2)
	public final static byte MPOS_IC_NICE_RC_NO_SIGNATURE = (byte)0xD0;		//F/W Integrity Error(0xD0)
	public final static byte MPOS_IC_NICE_RC_NO_SafeMSR_KEY = (byte)0xD1;   // No DUKPT Key / No SCRAM(0xD1)
	/**
	 * The three device module errors are 0xEC, 0xE2 and 0xE1, and none of them repeats another
	 * code in this group.
	 */
	public final static byte MPOS_IC_NICE_RC_ERR_DEVICE_INIT = (byte)0xEC;				// MPU Initial Error(0xEC)
	public final static byte MPOS_IC_NICE_RC_ERR_DEVICE_IFM = (byte)0xE2;				// IFM Moudle Error(0xE2)
	public final static byte MPOS_IC_NICE_RC_ERR_DEVICE_MSR = (byte)0xE1;				// DUKPT Moudle Error(0xE1)
    
}
