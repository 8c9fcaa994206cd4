package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 857 (Turkish).
 */
public class Cp857 extends JdkCodePage {
    public Cp857() {
        super("x-printer-cp857", "IBM857");
    }
}
