package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 865 (Nordic).
 */
public class Cp865 extends JdkCodePage {
    public Cp865() {
        super("x-printer-cp865", "IBM865");
    }
}
