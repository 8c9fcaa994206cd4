package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 858 (Euro).
 */
public class Cp858 extends JdkCodePage {
    public Cp858() {
        super("x-printer-cp858", "IBM00858");
    }
}
