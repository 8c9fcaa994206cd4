package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 855 (Cyrillic).
 */
public class Cp855 extends JdkCodePage {
    public Cp855() {
        super("x-printer-cp855", "IBM855");
    }
}
