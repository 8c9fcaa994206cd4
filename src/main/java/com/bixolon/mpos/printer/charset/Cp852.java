package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 852 (Latin 2).
 */
public class Cp852 extends JdkCodePage {
    public Cp852() {
        super("x-printer-cp852", "IBM852");
    }
}
