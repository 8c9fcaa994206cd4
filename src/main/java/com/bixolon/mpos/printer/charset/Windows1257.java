/*
 * Encodes and decodes through the JDK's windows-1257 charset, under its own printer charset name.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1257 (Baltic).
 */
public class Windows1257 extends JdkCodePage {
    public Windows1257() {
        super("x-printer-windows1257", "windows-1257");
    }
}
