/*
 * Printer page 1253, encoded and decoded by the JDK's windows-1253 charset.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1253 (Greek).
 */
public class Windows1253 extends JdkCodePage {
    public Windows1253() {
        super("x-printer-windows1253", "windows-1253");
    }
}
