package com.bixolon.mpos.print;

/**
 * Persian text mixed with Latin text for the printer's Farsi page: as FarsiBuilder, and runs of
 * Latin letters keep their left-to-right order too.
 */
public class FarsiBuilderforEng {

    public static byte[] UnicodeToIranforEng(String text) {
        return FarsiBuilder.build(text, true);
    }
}
