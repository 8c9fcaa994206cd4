package com.bixolon.mpos.utility;

/**
 * Printer commands of the ESC/POS family, for the receipt printer (and the two members the label
 * printer uses). Commands a caller completes with its own parameter bytes (CHARACTER_SIZE,
 * PRINT_AREA, ABSOLUTE_POSITION, ABSOLUTE_VERTICAL_POSITION, BAR_CODE_WIDTH, BAR_CODE_HEIGHT,
 * RASTER_BIT_IMAGE_NORMAL, PRINT_LINE, PRINT_BOX) are bare prefixes. Commands that callers size
 * buffers by in place of one another have equal lengths: the ALIGNMENT_*, the HRI_* and the two
 * DRAWER_CONNECTOR_* commands.
 */
public class CommandPrinter {

    /** Ends each label printer command line. */
    public static final String TERMINATER = "\r\n";

    // Character attributes: ESC a n, ESC M n, ESC - n, ESC E n, GS B n, GS ! (n follows)
    public static final byte[] ALIGNMENT_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ALIGNMENT_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ALIGNMENT_RIGHT = {0x1B, 0x61, 0x02};
    public static final byte[] DEVICE_FONT_A = {0x1B, 0x4D, 0x00};
    public static final byte[] UNDERLINE_OFF = {0x1B, 0x2D, 0x00};
    public static final byte[] EMPHASIZED_OFF = {0x1B, 0x45, 0x00};
    public static final byte[] REVERSE_OFF = {0x1D, 0x42, 0x00};
    public static final byte[] CHARACTER_SIZE = {0x1D, 0x21};

    // GS V 66 0 feeds to the cutting position and cuts partially; GS V 1 cuts where the paper is.
    public static final byte[] PARTIAL_CUT = {0x1D, 0x56, 0x42, 0x00};
    public static final byte[] PARTIAL_CUT_NO_FEED = {0x1D, 0x56, 0x01};

    // Page mode: ESC L, ESC S, FF (prints the page and returns to standard mode), ESC W, ESC T n
    public static final byte[] PAGE_MODE = {0x1B, 0x4C};
    public static final byte[] STANDARD_MODE = {0x1B, 0x53};
    public static final byte[] FORM_FEED = {0x0C};
    public static final byte[] PRINT_AREA = {0x1B, 0x57};
    public static final byte[] PRINT_DIRECION_LEFT_TO_RIGHT = {0x1B, 0x54, 0x00};
    public static final byte[] PRINT_DIRECION_BOTTOM_TO_TOP = {0x1B, 0x54, 0x01};
    public static final byte[] PRINT_DIRECION_RIGHT_TO_LEFT = {0x1B, 0x54, 0x02};
    public static final byte[] PRINT_DIRECION_TOP_TO_BOTTOM = {0x1B, 0x54, 0x03};
    public static final byte[] ABSOLUTE_POSITION = {0x1B, 0x24};
    public static final byte[] ABSOLUTE_VERTICAL_POSITION = {0x1D, 0x24};

    /**
     * Line and box: GS ( Q with 10 parameter bytes, function 'L' or 'B', then x, y, width and
     * height (each low byte first) and the colour or line thickness.
     */
    public static final byte[] PRINT_LINE = {0x1D, 0x28, 0x51, 0x0A, 0x00, 0x4C};
    public static final byte[] PRINT_BOX = {0x1D, 0x28, 0x51, 0x0A, 0x00, 0x42};

    /** GS v 0 0: xL xH (bytes per row) yL yH (rows) and the rows follow. */
    public static final byte[] RASTER_BIT_IMAGE_NORMAL = {0x1D, 0x76, 0x30, 0x00};

    // 1D barcodes: GS w n, GS h n, GS H n, GS k m (format with a length byte)
    public static final byte[] BAR_CODE_WIDTH = {0x1D, 0x77};
    public static final byte[] BAR_CODE_HEIGHT = {0x1D, 0x68};
    public static final byte[] HRI_CHARACTERS_NOT_PRINTED = {0x1D, 0x48, 0x00};
    public static final byte[] HRI_CHARACTERS_ABOVE_BAR_CODE = {0x1D, 0x48, 0x01};
    public static final byte[] HRI_CHARACTERS_BELOW_BAR_CODE = {0x1D, 0x48, 0x02};
    public static final byte[] HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = {0x1D, 0x48, 0x03};
    public static final byte[] BAR_CODE_UPC_A = {0x1D, 0x6B, 0x41};

    // Real-time status: DLE EOT 2 (offline causes) and DLE EOT 4 (paper roll sensor), one byte back
    public static final byte[] REAL_TIME_OFF_LINE_STATUS = {0x10, 0x04, 0x02};
    public static final byte[] REAL_TIME_PAPER_ROLL_SENSOR_STATUS = {0x10, 0x04, 0x04};

    // Automatic status back: GS a n. The all-clear frame is the one sent with nothing to report.
    public static final byte[] ENABLE_ASB = {0x1D, 0x61, (byte) 0xFF};
    public static final byte[] DISABLE_ASB = {0x1D, 0x61, 0x00};
    public static final byte[] AUTOMATIC_STATUS_BACK_INITIAL_VALUE = {0x10, 0x00, 0x00, 0x0F};

    // Printer ID: GS I n, answered with '_', the text and a NUL
    public static final byte[] PRINTER_ID_FIRMWARE_VERSION = {0x1D, 0x49, 0x41};
    public static final byte[] PRINTER_ID_MANUFACTURER = {0x1D, 0x49, 0x42};
    public static final byte[] PRINTER_ID_PRINTER_MODEL = {0x1D, 0x49, 0x43};

    /**
     * Printer information of this family, answered as '_', n, ASCII text and a NUL: battery one digit
     * ('0' full, '1' high, '2' middle, '3' low), the free print buffer six digits, the buffer clear
     * '1' when done.
     */
    public static final byte[] BATTERY_STATUS = {0x1D, 0x49, 0x70};
    public static final byte[] REMAIN_BUFFER_SIZE = {0x1D, 0x49, 0x71};
    public static final byte[] BUFFER_CLEAR = {0x1D, 0x49, 0x72};

    /** ESC p m t1 t2: a 50 ms pulse on drawer pin 2 or 5, then 500 ms off. */
    public static final byte[] DRAWER_CONNECTOR_PIN2 = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
    public static final byte[] DRAWER_CONNECTOR_PIN5 = {0x1B, 0x70, 0x01, 0x19, (byte) 0xFA};
}
