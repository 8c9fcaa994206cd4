package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 862 (Hebrew DOS code).
 */
public class Cp862 extends JdkCodePage {
    public Cp862() {
        super("x-printer-cp862", "IBM862");
    }
}
