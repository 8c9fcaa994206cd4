package com.bixolon.mpos.print;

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

    public static Charset getCharset(int encoding) {
        switch (encoding) {
            case 949: return Charset.forName("EUC-KR");
            case 932: return Charset.forName("Shift_JIS");
            case 936: return Charset.forName("GB2312");
            case 950: return Charset.forName("Big5");
            case 54936: return Charset.forName("GB18030");
            case 1: return new Katakana();
            case 850: return new Cp850();
            case 860: return new Cp860();
            case 863: return new Cp863();
            case 865: return new Cp865();
            case 1252: return new Windows1252();
            case 866: return new Cp866();
            case 852: return new Cp852();
            case 858: return new Cp858();
            case 862: return new Cp862();
            case 864: return new Cp864();
            case 23: return new Thai42();
            case 1253: return new Windows1253();
            case 1254: return new Windows1254();
            case 1257: return new Windows1257();
            case 27:
            case 28: return new Farsi();
            case 1251: return new Windows1251();
            case 737: return new Cp737();
            case 775: return new Cp775();
            case 31: return new Thai14();
            case 1255: return new Windows1255();
            case 34: return new Thai11();
            case 35: return new Thai18();
            case 855: return new Cp855();
            case 857: return new Cp857();
            case 928: return new Cp928();
            case 39: return new Thai16();
            case 1256: return new Windows1256();
            case 1258: return new Windows1258();
            case 42: return new KhmerCambodia();
            case 1250: return new Windows1250();
            default: return new Cp437();
        }
    }
}
