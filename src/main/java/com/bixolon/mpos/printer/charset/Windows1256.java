/*
 * Encodes and decodes through the JDK's windows-1256 charset, under its own printer charset name.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1256 (Arabic).
 */
public class Windows1256 extends JdkCodePage {
    public Windows1256() {
        super("x-printer-windows1256", "windows-1256");
    }
}
