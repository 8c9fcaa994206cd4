/*
 * Printer page 1251, encoded and decoded by the JDK's windows-1251 charset.
 */
package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1251 (Cyrillic).
 */
public class Windows1251 extends JdkCodePage {
    public Windows1251() {
        super("x-printer-windows1251", "windows-1251");
    }
}
