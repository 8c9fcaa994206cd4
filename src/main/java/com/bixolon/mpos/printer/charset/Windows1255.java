package com.bixolon.mpos.printer.charset;

/**
 * Printer code page 1255 (Hebrew new code).
 */
public class Windows1255 extends JdkCodePage {
    public Windows1255() {
        super("x-printer-windows1255", "windows-1255");
    }
}
