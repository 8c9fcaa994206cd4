package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 928 (Greek), laid out as ISO 8859-7.
 */
public class Cp928 extends JdkCodePage {
    public Cp928() {
        super("x-printer-cp928", "ISO-8859-7");
    }
}
