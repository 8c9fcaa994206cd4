package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 775 (Baltic).
 */
public class Cp775 extends JdkCodePage {
    public Cp775() {
        super("x-printer-cp775", "IBM775");
    }
}
