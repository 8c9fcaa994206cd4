package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Thai 14.
 * The printer's Thai pages differ in how the printer stacks vowel and tone marks, not in their
 * byte values, which are those of TIS-620.
 */
public class Thai14 extends JdkCodePage {
    public Thai14() {
        super("x-printer-thai14", "TIS-620");
    }
}
