package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 850 (Multilingual).
 */
public class Cp850 extends JdkCodePage {
    public Cp850() {
        super("x-printer-cp850", "IBM850");
    }
}
