package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Thai 18.
 * The printer's Thai pages differ in how the printer stacks vowel and tone marks, not in their
 * byte values, which are those of TIS-620.
 */
public class Thai18 extends JdkCodePage {
    public Thai18() {
        super("x-printer-thai18", "TIS-620");
    }
}
