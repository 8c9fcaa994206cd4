package com.bixolon.mpos.printer.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A printer code page whose characters the JDK already holds under another name: encoders and
 * decoders are those of the JDK charset.
 */
abstract class JdkCodePage extends Charset {
    private final Charset page;

    JdkCodePage(String name, String jdkName) {
        super(name, null);
        page = Charset.forName(jdkName);
    }

    @Override
    public boolean contains(Charset cs) {
        return cs.name().equals(name()) || page.contains(cs);
    }

    @Override
    public CharsetDecoder newDecoder() {
        return page.newDecoder();
    }

    @Override
    public CharsetEncoder newEncoder() {
        return page.newEncoder();
    }
}
