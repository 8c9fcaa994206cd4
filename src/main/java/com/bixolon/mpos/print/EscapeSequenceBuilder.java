package com.bixolon.mpos.print;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.printer.property.CodePageManager;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Text for the printer: the code page (a number as callers set it, 437, 850, ...) selects the
 * printer's page with ESC t n, and the text is encoded in that page (the Farsi selectors 27 and 28
 * shaped as FarsiBuilder and FarsiBuilderforEng do). A number that selects no single-byte page
 * (0 when none was set, or a double-byte encoding) sends no ESC t and encodes with the charset.
 */
public class EscapeSequenceBuilder {

    public static byte[] build(String text, Charset charset, int codepage) {
        int page = CodePageManager.getPrinterCodePage(codepage);
        byte[] data;
        if (codepage == BixolonConst.MPOS_CODEPAGE_FARSI) {
            data = FarsiBuilder.UnicodeToIran(text);
        } else if (codepage == BixolonConst.MPOS_CODEPAGE_FARSI_II) {
            data = FarsiBuilderforEng.UnicodeToIranforEng(text);
        } else {
            data = page >= 0 ? CodePageManager.getBytes(text, Locale.getDefault(), page) : text.getBytes(charset);
        }
        if (page < 0) {
            return data;
        }
        return ByteBuffer.allocate(3 + data.length).put((byte) 0x1B).put((byte) 0x74).put((byte) page).put(data).array();
    }
}
