/*
 * Turns a code page number into the Charset that encodes text for that printer page. The
 * double-byte encodings are looked up in the JDK by name. Each single-byte page is a new instance
 * of one of this library's charset classes. Those classes either pass the work to a JDK charset or
 * map the upper half of the byte range through their own table. FontAttribute.getTextEncodingValue
 * calls this for every text it encodes.
 */
package com.bixolon.mpos.print;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.printer.charset.Cp437;
import com.bixolon.mpos.printer.charset.Cp737;
import com.bixolon.mpos.printer.charset.Cp775;
import com.bixolon.mpos.printer.charset.Cp850;
import com.bixolon.mpos.printer.charset.Cp852;
import com.bixolon.mpos.printer.charset.Cp855;
import com.bixolon.mpos.printer.charset.Cp857;
import com.bixolon.mpos.printer.charset.Cp858;
import com.bixolon.mpos.printer.charset.Cp860;
import com.bixolon.mpos.printer.charset.Cp862;
import com.bixolon.mpos.printer.charset.Cp863;
import com.bixolon.mpos.printer.charset.Cp864;
import com.bixolon.mpos.printer.charset.Cp865;
import com.bixolon.mpos.printer.charset.Cp866;
import com.bixolon.mpos.printer.charset.Cp928;
import com.bixolon.mpos.printer.charset.Farsi;
import com.bixolon.mpos.printer.charset.Katakana;
import com.bixolon.mpos.printer.charset.KhmerCambodia;
import com.bixolon.mpos.printer.charset.Thai11;
import com.bixolon.mpos.printer.charset.Thai14;
import com.bixolon.mpos.printer.charset.Thai16;
import com.bixolon.mpos.printer.charset.Thai18;
import com.bixolon.mpos.printer.charset.Thai42;
import com.bixolon.mpos.printer.charset.Windows1250;
import com.bixolon.mpos.printer.charset.Windows1251;
import com.bixolon.mpos.printer.charset.Windows1252;
import com.bixolon.mpos.printer.charset.Windows1253;
import com.bixolon.mpos.printer.charset.Windows1254;
import com.bixolon.mpos.printer.charset.Windows1255;
import com.bixolon.mpos.printer.charset.Windows1256;
import com.bixolon.mpos.printer.charset.Windows1257;
import com.bixolon.mpos.printer.charset.Windows1258;

import java.nio.charset.Charset;

/**
 * The charset of a text encoding given as a code page number (MPOS_CODEPAGE_*: 437,
 * 850, ..., 1250 to 1258, the selectors 1, 23, 27, 28, 31, 34, 35, 39, 42, and the double-byte
 * 949, 932, 936, 950, 54936). Any other number, 0 included, gives page 437, the printer's page at
 * power-on.
 */
public class CharsetBuilder {

    /**
     * Holds no state and caches nothing, so the single-byte pages give a new object on every call.
     * Charset.equals compares canonical names, so two results for the same page still compare
     * equal.
     */
    public static Charset getCharset(int encoding) {
        switch (encoding) {
            // Charset.forName throws UnsupportedCharsetException when the runtime lacks one of
            // these five names. The cases below build their charsets directly and cannot fail that
            // way.
            case BixolonConst.MPOS_CODEPAGE_KOREA_KS5601: return Charset.forName("EUC-KR");
            case BixolonConst.MPOS_CODEPAGE_JAPAN_SHIFTJIS: return Charset.forName("Shift_JIS");
            case BixolonConst.MPOS_CODEPAGE_CHINA_GB2312: return Charset.forName("GB2312");
            case BixolonConst.MPOS_CODEPAGE_CHINA_BIG5: return Charset.forName("Big5");
            case BixolonConst.MPOS_CODEPAGE_CHINA_GB18030: return Charset.forName("GB18030");
            // The table page maps only ASCII and half-width katakana, so String.getBytes writes
            // '?' for any other character, for example full-width katakana.
            case BixolonConst.MPOS_CODEPAGE_KATAKANA: return new Katakana();
            case BixolonConst.MPOS_CODEPAGE_CP850: return new Cp850();
            case BixolonConst.MPOS_CODEPAGE_CP860: return new Cp860();
            case BixolonConst.MPOS_CODEPAGE_CP863: return new Cp863();
            case BixolonConst.MPOS_CODEPAGE_CP865: return new Cp865();
            case BixolonConst.MPOS_CODEPAGE_WPC1252: return new Windows1252();
            case BixolonConst.MPOS_CODEPAGE_CP866: return new Cp866();
            case BixolonConst.MPOS_CODEPAGE_CP852: return new Cp852();
            case BixolonConst.MPOS_CODEPAGE_CP858: return new Cp858();
            case BixolonConst.MPOS_CODEPAGE_CP862: return new Cp862();
            case BixolonConst.MPOS_CODEPAGE_CP864: return new Cp864();
            case BixolonConst.MPOS_CODEPAGE_THAI42: return new Thai42();
            case BixolonConst.MPOS_CODEPAGE_WPC1253: return new Windows1253();
            case BixolonConst.MPOS_CODEPAGE_WPC1254: return new Windows1254();
            case BixolonConst.MPOS_CODEPAGE_WPC1257: return new Windows1257();
            // Both Farsi selectors share one table. Their difference is in shaping, which
            // EscapeSequenceBuilder does before encoding. Plain Unicode Arabic letters such as
            // U+0628 are not in the table, so text encoded here without shaping comes out as '?'
            // bytes.
            case BixolonConst.MPOS_CODEPAGE_FARSI:
            case BixolonConst.MPOS_CODEPAGE_FARSI_II: return new Farsi();
            case BixolonConst.MPOS_CODEPAGE_WPC1251: return new Windows1251();
            case BixolonConst.MPOS_CODEPAGE_CP737: return new Cp737();
            case BixolonConst.MPOS_CODEPAGE_CP775: return new Cp775();
            // Every Thai case encodes through TIS-620, so the bytes are the same whichever Thai
            // number is chosen; only the charset name differs.
            case BixolonConst.MPOS_CODEPAGE_THAI14: return new Thai14();
            case BixolonConst.MPOS_CODEPAGE_WPC1255: return new Windows1255();
            case BixolonConst.MPOS_CODEPAGE_THAI11: return new Thai11();
            case BixolonConst.MPOS_CODEPAGE_THAI18: return new Thai18();
            case BixolonConst.MPOS_CODEPAGE_CP855: return new Cp855();
            case BixolonConst.MPOS_CODEPAGE_CP857: return new Cp857();
            // Page 928 encodes with the JDK's ISO-8859-7, not with an IBM table like the other Cp
            // classes.
            case BixolonConst.MPOS_CODEPAGE_CP928: return new Cp928();
            case BixolonConst.MPOS_CODEPAGE_THAI16: return new Thai16();
            case BixolonConst.MPOS_CODEPAGE_WPC1256: return new Windows1256();
            case BixolonConst.MPOS_CODEPAGE_WPC1258: return new Windows1258();
            case BixolonConst.MPOS_CODEPAGE_KHMER: return new KhmerCambodia();
            case BixolonConst.MPOS_CODEPAGE_WPC1250: return new Windows1250();
            // Every number not listed, including 0 and negative values, falls back to page 437
            // without any error. A wrong constant therefore shows up only as wrong printed
            // characters.
            default: return new Cp437();
        }
    }
}
