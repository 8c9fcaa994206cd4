/*
 * Printer page 1254, encoded and decoded by the JDK's windows-1254 charset.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1254 (Turkish).
 */
public class Windows1254 extends JdkCodePage {
    public Windows1254() {
        super("x-printer-windows1254", "windows-1254");
    }
}
