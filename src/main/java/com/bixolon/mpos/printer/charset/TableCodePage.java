package com.bixolon.mpos.printer.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * A single-byte printer code page the JDK does not hold: bytes 0x00 to 0x7F are ASCII, and byte
 * 0x80 + i holds character i of a 128-character table (U+FFFD where the page has nothing).
 * Characters outside the page are unmappable, so String.getBytes writes '?' for them.
 */
abstract class TableCodePage extends Charset {
    private final String high;

    TableCodePage(String name, String high) {
        super(name, null);
        this.high = high;
    }

    /** Builds a table that holds the characters first to last from byte 0x80 + offset on. */
    static String range(int offset, char first, char last) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 128; i++) {
            int c = first + i - offset;
            sb.append(i >= offset && c <= last ? (char) c : '\uFFFD');
        }
        return sb.toString();
    }

    @Override
    public boolean contains(Charset cs) {
        return cs.name().equals(name()) || cs.name().equals("US-ASCII");
    }

    @Override
    public CharsetDecoder newDecoder() {
        return new CharsetDecoder(this, 1f, 1f) {
            @Override
            protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    int b = in.get(in.position()) & 0xFF;
                    char c = b < 0x80 ? (char) b : high.charAt(b - 0x80);
                    if (c == '\uFFFD') {
                        return CoderResult.unmappableForLength(1);
                    }
                    in.get();
                    out.put(c);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }

    @Override
    public CharsetEncoder newEncoder() {
        return new CharsetEncoder(this, 1f, 1f) {
            @Override
            protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
                while (in.hasRemaining()) {
                    if (!out.hasRemaining()) {
                        return CoderResult.OVERFLOW;
                    }
                    char c = in.get(in.position());
                    int b = c < 0x80 ? c : c == '\uFFFD' || high.indexOf(c) < 0 ? -1 : 0x80 + high.indexOf(c);
                    if (b < 0) {
                        return CoderResult.unmappableForLength(1);
                    }
                    in.get();
                    out.put((byte) b);
                }
                return CoderResult.UNDERFLOW;
            }
        };
    }
}
