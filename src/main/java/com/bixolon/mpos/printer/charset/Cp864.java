package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 864 (Arabic).
 */
public class Cp864 extends JdkCodePage {
    public Cp864() {
        super("x-printer-cp864", "IBM864");
    }
}
