package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Khmer (Cambodia), as this library defines it: byte 0x80 + i holds U+1780 + i,
 * the Khmer letters, vowels, signs, punctuation and digits up to U+17E9 (byte 0xE9).
 */
public class KhmerCambodia extends TableCodePage {
    public KhmerCambodia() {
        super("x-printer-khmer", range(0, '\u1780', '\u17E9'));
    }
}
