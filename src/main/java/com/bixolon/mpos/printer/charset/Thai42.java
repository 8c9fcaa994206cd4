package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Thai 42.
 * The printer's Thai pages differ in how the printer stacks vowel and tone marks, not in their
 * byte values, which are those of TIS-620.
 */
public class Thai42 extends JdkCodePage {
    public Thai42() {
        super("x-printer-thai42", "TIS-620");
    }
}
