package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 437 (USA, standard Europe).
 */
public class Cp437 extends JdkCodePage {
    public Cp437() {
        super("x-printer-cp437", "IBM437");
    }
}
