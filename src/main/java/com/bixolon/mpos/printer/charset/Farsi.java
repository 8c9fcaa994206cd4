package com.bixolon.mpos.printer.charset;

/**
 * Printer code page Farsi (page 27), as this library defines it. ASCII stays below 0x80; the upper
 * half holds shaped letters, so text must be shaped first (see print.FarsiBuilder):
 * <pre>
 * 0x80-0x89  Persian digits U+06F0-U+06F9
 * 0x8A       hamza U+FE80, 0x8B alef with madda U+FE81 (its only form here)
 * 0x8C-0x99  isolated and final forms of alef, dal, thal, reh, zain, jeh, waw
 * 0x9A-0x9B  lam-alef isolated and final
 * 0x9C-0xFF  isolated, final, initial and medial forms of beh, peh, teh, theh, jeem, tcheh, hah,
 *            khah, seen, sheen, sad, dad, tah, zah, ain, ghain, feh, qaf, keheh, gaf, lam, meem,
 *            noon, heh, Farsi yeh (four bytes each, in that order)
 * </pre>
 */
public class Farsi extends TableCodePage {
    public Farsi() {
        super("x-printer-farsi", table());
    }

    private static String table() {
        StringBuilder sb = new StringBuilder(range(0, '\u06F0', '\u06F9').substring(0, 10));
        sb.append("\uFE80\uFE81\uFE8D\uFE8E\uFEA9\uFEAA\uFEAB\uFEAC\uFEAD\uFEAE\uFEAF\uFEB0\uFB8A\uFB8B"
                + "\uFEED\uFEEE\uFEFB\uFEFC");
        for (char c : ("\uFE8F\uFB56\uFE95\uFE99\uFE9D\uFB7A\uFEA1\uFEA5\uFEB1\uFEB5\uFEB9\uFEBD\uFEC1"
                + "\uFEC5\uFEC9\uFECD\uFED1\uFED5\uFB8E\uFB92\uFEDD\uFEE1\uFEE5\uFEE9\uFBFC").toCharArray()) {
            for (int form = 0; form < 4; form++) {
                sb.append((char) (c + form));
            }
        }
        return sb.toString();
    }
}
