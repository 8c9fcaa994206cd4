package com.bixolon.mpos.print;

import com.bixolon.BixolonConst;

import java.io.ByteArrayOutputStream;

/**
 * Barcode commands. 1D: GS k m n d1...dn. QR code and PDF417: GS ( k function blocks (cn 49 and
 * 48). DataMatrix, as this library defines it, uses the same blocks with cn 54: module size (fn
 * 67), store (fn 80) and print (fn 81).
 */
public class BarCodeManager {
    // MPOS_BARCODE_* 101 to 110 (105 unused): GS k m and the data each one takes
    private static final int[] SYMBOLOGY = {BixolonConst.MPOS_BARCODE_UPCA, BixolonConst.MPOS_BARCODE_UPCE,
            BixolonConst.MPOS_BARCODE_EAN8, BixolonConst.MPOS_BARCODE_EAN13, BixolonConst.MPOS_BARCODE_ITF,
            BixolonConst.MPOS_BARCODE_CODABAR, BixolonConst.MPOS_BARCODE_CODE39, BixolonConst.MPOS_BARCODE_CODE93,
            BixolonConst.MPOS_BARCODE_CODE128};
    private static final int[] M = {65, 66, 68, 67, 70, 71, 69, 72, 73};
    private static final String[] DATA = {"\\d{11,12}", "\\d{6,8}|\\d{11,12}", "\\d{7,8}", "\\d{12,13}",
            "(\\d\\d)+", "[0-9A-Da-d$+\\-./:]+", "[0-9A-Z $%*+\\-./]+", "[\\x00-\\x7F]+", "[\\x00-\\x7F]+"};

    /**
     * The GS k command for data in the symbology, or null when the symbology is not one of the
     * above or the data is not fit for it. Code 128 data not starting with a code set ({A, {B, {C)
     * is sent in code set B. Alignment, width, height and HRI are the caller's commands.
     */
    public static byte[] get1DBarCode(String data, int symbology, int alignment, int width, int height, int hri) {
        int s = 0;
        while (s < SYMBOLOGY.length && SYMBOLOGY[s] != symbology) {
            s++;
        }
        if (s == SYMBOLOGY.length || !data.matches(DATA[s])) {
            return null;
        }
        if (symbology == BixolonConst.MPOS_BARCODE_CODE128 && !data.startsWith("{")) {
            data = "{B" + data;
        }
        if (data.length() > 255) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x6B);
        out.write(M[s]);
        out.write(data.length());
        byte[] bytes = data.getBytes();
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /**
     * QR code: model (type MPOS_BARCODE_QRCODE_MODEL1 gives model 1, else model 2),
     * module size in dots (size), error correction (cell: MPOS_QRCODE_ECC_LEVEL_L to _H, else M),
     * store and print. The last argument is not used.
     */
    public static byte[] getQrCode(byte[] data, int size, int cell, int type, int unused) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, 49, 65, type == BixolonConst.MPOS_BARCODE_QRCODE_MODEL1 ? 49 : 50, 0);
        function(out, 49, 67, size);
        function(out, 49, 69, cell >= 48 && cell <= 51 ? cell : 49);
        store(out, 49, data);
        function(out, 49, 81, 48);
        return out.toByteArray();
    }

    /**
     * PDF417: columns (0 automatic), rows (0 automatic), module width, error correction level
     * (0 to 8), option (0 standard, 1 truncated), store and print.
     */
    public static byte[] getPdf417(byte[] data, int columns, int rows, int moduleWidth, int errorCorrectionLevel,
            int option) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, 48, 65, columns);
        function(out, 48, 66, rows);
        function(out, 48, 67, moduleWidth);
        function(out, 48, 69, 48, 48 + errorCorrectionLevel);
        function(out, 48, 70, option);
        store(out, 48, data);
        function(out, 48, 81, 48);
        return out.toByteArray();
    }

    /** DataMatrix: module size (option, 1 to 16, else 3), store and print. */
    public static byte[] getDataMatrix(byte[] data, int option) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        function(out, 54, 67, option >= 1 && option <= 16 ? option : 3);
        store(out, 54, data);
        function(out, 54, 81, 48);
        return out.toByteArray();
    }

    /** GS ( k pL pH cn fn and the parameters. */
    private static void function(ByteArrayOutputStream out, int cn, int fn, int... parameters) {
        header(out, cn, fn, parameters.length);
        for (int p : parameters) {
            out.write(p);
        }
    }

    /** GS ( k pL pH cn 80 48 and the data. */
    private static void store(ByteArrayOutputStream out, int cn, byte[] data) {
        header(out, cn, 80, 1 + data.length);
        out.write(48);
        out.write(data, 0, data.length);
    }

    /** GS ( k pL pH cn fn, with pL pH counting cn, fn and the n bytes that follow. */
    private static void header(ByteArrayOutputStream out, int cn, int fn, int n) {
        int length = 2 + n;
        out.write(0x1D);
        out.write(0x28);
        out.write(0x6B);
        out.write(length % 256);
        out.write(length / 256);
        out.write(cn);
        out.write(fn);
    }
}
