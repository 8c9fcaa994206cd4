/*
 * Printer page 1250, encoded and decoded by the JDK's windows-1250 charset.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1250 (Czech).
 */
public class Windows1250 extends JdkCodePage {
    public Windows1250() {
        super("x-printer-windows1250", "windows-1250");
    }
}
