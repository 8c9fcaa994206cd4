package com.bixolon.mpos.print;

import com.bixolon.mpos.printer.charset.Farsi;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Persian text for the printer's Farsi page (printer.charset.Farsi, which documents the page):
 * each letter takes its isolated, initial, medial or final form from its neighbours, lam before
 * alef becomes the lam-alef ligature, and each line is reversed, because the printer lays bytes out
 * from left to right; the lines keep their order and each LF stays at the end of its line. Runs of
 * digits (and, for mixed text, of Latin letters) keep their order.
 * Vowel marks and the zero-width non-joiner (which only breaks the joining) are dropped, so the
 * result never has more bytes than the text has characters.
 */
public class FarsiBuilder {
    // Letters by joining: hamza and alef madda take one form, the next seven join only to the
    // letter before them (isolated, final), the rest join on both sides (isolated, final,
    // initial, medial). ISOLATED holds the isolated form of each; the others follow it.
    private static final String LETTERS = "\u0621\u0622\u0627\u062F\u0630\u0631\u0632\u0698\u0648"
            + "\u0628\u067E\u062A\u062B\u062C\u0686\u062D\u062E\u0633\u0634\u0635\u0636\u0637\u0638"
            + "\u0639\u063A\u0641\u0642\u06A9\u06AF\u0644\u0645\u0646\u0647\u06CC";
    private static final String ISOLATED = "\uFE80\uFE81\uFE8D\uFEA9\uFEAB\uFEAD\uFEAF\uFB8A\uFEED"
            + "\uFE8F\uFB56\uFE95\uFE99\uFE9D\uFB7A\uFEA1\uFEA5\uFEB1\uFEB5\uFEB9\uFEBD\uFEC1\uFEC5"
            + "\uFEC9\uFECD\uFED1\uFED5\uFB8E\uFB92\uFEDD\uFEE1\uFEE5\uFEE9\uFBFC";
    // Arabic kaf, yeh and alef maksura print as their Persian letters, Arabic-Indic digits as
    // Persian digits.
    private static final String ALIASES = "\u0643\u06A9\u064A\u06CC\u0649\u06CC";

    /** Shapes and reorders right-to-left text; digit runs keep their order. */
    public static byte[] UnicodeToIran(String text) {
        return build(text, false);
    }

    static byte[] build(String text, boolean latin) {
        if (text.indexOf('\n') >= 0) {
            ByteBuffer lines = ByteBuffer.allocate(text.length() + 1);
            for (String line : text.split("\n", -1)) {
                lines.put(build(line, latin)).put((byte) 10);
            }
            return Arrays.copyOf(lines.array(), lines.position() - 1);
        }
        String s = shape(text);
        StringBuilder out = new StringBuilder(s.length());
        int i = s.length();
        while (i > 0) {
            int end = i;
            if (isLeftToRight(s.charAt(i - 1), latin)) {
                // A left-to-right run, with any spaces or marks inside it, goes out in its order.
                int start = i - 1;
                for (int j = start - 1; j >= 0 && !isRightToLeft(s.charAt(j)); j--) {
                    if (isLeftToRight(s.charAt(j), latin)) {
                        start = j;
                    }
                }
                out.append(s, start, end);
                i = start;
            } else {
                char c = s.charAt(--i);
                int m = "()[]{}<>".indexOf(c);
                out.append(m < 0 ? c : ")(][}{><".charAt(m));
            }
        }
        return out.toString().getBytes(new Farsi());
    }

    private static boolean isLeftToRight(char c, boolean latin) {
        return Character.isDigit(c) || (latin && c < 0x80 && Character.isLetter(c));
    }

    private static boolean isRightToLeft(char c) {
        return c >= 0xFB50 || (c >= 0x0600 && c <= 0x06FF && !Character.isDigit(c));
    }

    private static String shape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = letter(text.charAt(i));
            if (c >= 0x064B && c <= 0x0652 || c == 0x200C) {
                continue;
            }
            if (c >= 0x0660 && c <= 0x0669) {
                c += 0x06F0 - 0x0660;
            }
            int n = LETTERS.indexOf(c);
            if (n < 0) {
                sb.append(c);
                continue;
            }
            boolean joinsBefore = joinsAfter(text, i - 1);
            char next = neighbour(text, i, 1);
            if (c == '\u0644' && (next == '\u0627' || next == '\u0622')) {
                // lam-alef: the next letter is taken into the ligature
                sb.append(joinsBefore ? '\uFEFC' : '\uFEFB');
                i = text.indexOf(next, i + 1);
                continue;
            }
            boolean joinsNext = n >= 9 && LETTERS.indexOf(next) > 0;
            int form = n < 2 ? 0 : (joinsBefore ? 1 : 0) + (joinsNext ? 2 : 0);
            sb.append((char) (ISOLATED.charAt(n) + form));
        }
        return sb.toString();
    }

    /** Whether the letter at i joins to the one after it (letters on both sides do). */
    private static boolean joinsAfter(String text, int i) {
        char c = neighbour(text, i + 1, -1);
        return LETTERS.indexOf(c) >= 9;
    }

    /** The letter next to i in the given direction, skipping vowel marks; 0 at the end. */
    private static char neighbour(String text, int i, int step) {
        for (int j = i + step; j >= 0 && j < text.length(); j += step) {
            char c = letter(text.charAt(j));
            if (c < 0x064B || c > 0x0652) {
                return c;
            }
        }
        return 0;
    }

    private static char letter(char c) {
        int a = ALIASES.indexOf(c);
        return a >= 0 && a % 2 == 0 ? ALIASES.charAt(a + 1) : c;
    }
}
