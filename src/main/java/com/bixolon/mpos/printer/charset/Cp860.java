package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 860 (Portuguese).
 */
public class Cp860 extends JdkCodePage {
    public Cp860() {
        super("x-printer-cp860", "IBM860");
    }
}
