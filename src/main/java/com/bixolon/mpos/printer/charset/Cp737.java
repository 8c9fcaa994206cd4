package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 737 (Greek).
 */
public class Cp737 extends JdkCodePage {
    public Cp737() {
        super("x-printer-cp737", "IBM737");
    }
}
