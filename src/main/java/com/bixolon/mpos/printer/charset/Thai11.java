package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Thai 11.
 * The printer's Thai pages differ in how the printer stacks vowel and tone marks, not in their
 * byte values, which are those of TIS-620.
 */
public class Thai11 extends JdkCodePage {
    public Thai11() {
        super("x-printer-thai11", "TIS-620");
    }
}
