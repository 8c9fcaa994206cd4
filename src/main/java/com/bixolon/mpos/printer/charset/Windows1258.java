/*
 * Encodes and decodes through the JDK's windows-1258 charset, under its own printer charset name.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1258 (Vietnam).
 */
public class Windows1258 extends JdkCodePage {
    public Windows1258() {
        super("x-printer-windows1258", "windows-1258");
    }
}
