package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 863 (Canadian-French).
 */
public class Cp863 extends JdkCodePage {
    public Cp863() {
        super("x-printer-cp863", "IBM863");
    }
}
