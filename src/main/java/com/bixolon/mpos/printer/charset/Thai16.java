package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Thai 16.
 * The printer's Thai pages differ in how the printer stacks vowel and tone marks, not in their
 * byte values, which are those of TIS-620.
 */
public class Thai16 extends JdkCodePage {
    public Thai16() {
        super("x-printer-thai16", "TIS-620");
    }
}
