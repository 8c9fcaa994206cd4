package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1252 (Latin I).
 */
public class Windows1252 extends JdkCodePage {
    public Windows1252() {
        super("x-printer-windows1252", "windows-1252");
    }
}
