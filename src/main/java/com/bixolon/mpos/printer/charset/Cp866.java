package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 866 (Cyrillic #2).
 */
public class Cp866 extends JdkCodePage {
    public Cp866() {
        super("x-printer-cp866", "IBM866");
    }
}
