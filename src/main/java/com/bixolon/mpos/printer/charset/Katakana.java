package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Katakana: the half-width katakana U+FF61 to U+FF9F at bytes 0xA1 to 0xDF, as
 * in JIS X 0201, with ASCII below 0x80.
 */
public class Katakana extends TableCodePage {
    public Katakana() {
        super("x-printer-katakana", range(0x21, '\uFF61', '\uFF9F'));
    }
}
