/*
 * Turns text into the bytes a printer expects for its selected character page. getPrinterCodePage
 * maps a caller's code page number to a printer page value (a ServiceManager CP_* constant).
 * getBytes takes that printer page value and encodes the string with the matching single-byte
 * charset. Any other value, including the -1 that getPrinterCodePage returns for unknown numbers,
 * falls back to an encoding chosen from the locale. Both methods are static and read no fields, so
 * nothing carries over between calls.
 */
package com.bixolon.mpos.printer.property;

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

import com.bixolon.BixolonConst;
import com.bixolon.mpos.service.ServiceManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public final class CodePageManager {
    /*---------------------------------------------------------------------------------*
     *                                                                                 *
     *                                      Const                                      *
     *                                                                                 *
     *---------------------------------------------------------------------------------*/
    public final static byte DOUBLE_BYTE_FONT_CHINESE_BIG5 = 0x7D; // d125
    /**
     * Printer font selector values, kept as bytes so they can go straight into a command sequence;
     * the trailing comments give each value in decimal.
     */
    public final static byte DOUBLE_BYTE_FONT_CHINESE_GB2312 = 0x7E; // d126
    public final static byte DOUBLE_BYTE_FONT_JAPANESE = 0x7F; // d127
    public final static byte DOUBLE_BYTE_FONT_KOREAN = 0x7C; // d124

    private final static String TAG = "CodePageManager";

    /**
     * Display labels, each giving the printer page number and then a name. They are ordered by
     * page number with gaps, so the array index is not the page number: index 6 is "Page 16 1252
     * (Latin I)", not page 6.
     */
    private final static String[] SINGLE_BYTE_CODE_PAGE_NAME = {
            "Page 0 437(USA, standard Europe)", "Page 1 Katakana",
            "Page 2 850 (Multilingual)", "Page 3 860 (Portuguese)",
            "Page 4 863 (Canadian-French)", "Page 5 865 (Nordic)",
            "Page 16 1252 (Latin I)", "Page 17 866 (Cyrillic #2)",
            "Page 18 852 (Latin 2)", "Page 19 858 (Euro)",
            "Page 21 862 (Hebrew DOS code)", "Page 22 864 (Arabic)",
            "Page 23 Thai42", "Page 24 1253 (Greek)",
            "Page 25 1254 (Turkish)", "Page 26 1257 (Baltic)",
            "Page 27 Farsi", "Page 28 1251 (Cyrillic)",
            "Page 29 737 (Greek)", "Page 30 775 (Baltic)",
            "Page 31 Thai14", "Page 32 Hebrew Old code",
            "Page 33 1255 (Hebrew Newcode)", "Page 34 Thai11",
            "Page 35 Thai18", "Page 36 855 (Cyrillic)",
            "Page 37 857 (Turkish)", "Page 38 928 (Greek)",
            "Page 39 Thai16", "Page 40 1256 (ARB)", "Page 41 1258 (Vietnam)",
            "Page 42 Khmer (Cambodia)", "Page 47 1250 (Czech)" };

    /**
     * The four double-byte names line up with the locale branches in getBytes: KS5601 for Korean,
     * BIG5 for Chinese outside China, GB2312 for Chinese in China, and SHIFT-JIS for Japanese.
     */
    private static String[] DOUBLE_BYTE_CODE_PAGE_NAME = { "KS5601", "BIG5", "GB2312", "SHIFT-JIS" };

    /*---------------------------------------------------------------------------------*
     *                                                                                 *
     *                                      Public                                     *
     *                                                                                 *
     *---------------------------------------------------------------------------------*/
    /**
     * The printer page for a code page number as callers set it (MPOS_CODEPAGE_*:
     * 437, 850, ..., and the selectors 1, 23, 27, 28, 31, 34, 35, 39 and 42, which are already
     * printer pages; 28, Farsi II, prints on the Farsi page). -1 for a number with no single-byte
     * page here, such as 0 (none set) or a double-byte encoding.
     */
    public static int getPrinterCodePage(int codePage) {
        // The returned value is meant to be passed as the codePage argument of getBytes, whose
        // switch uses the same ServiceManager constants. For example, MPOS_CODEPAGE_CP437 becomes
        // CP_437_USA, which getBytes encodes with Cp437.
        switch (codePage) {
            case BixolonConst.MPOS_CODEPAGE_CP437: return ServiceManager.CP_437_USA;
            case BixolonConst.MPOS_CODEPAGE_KATAKANA: return ServiceManager.CP_KATAKANA;
            case BixolonConst.MPOS_CODEPAGE_CP850: return ServiceManager.CP_850_MULTILINGUAL;
            case BixolonConst.MPOS_CODEPAGE_CP860: return ServiceManager.CP_860_PORTUGUESE;
            case BixolonConst.MPOS_CODEPAGE_CP863: return ServiceManager.CP_863_CANADIAN_FRENCH;
            case BixolonConst.MPOS_CODEPAGE_CP865: return ServiceManager.CP_865_NORDIC;
            case BixolonConst.MPOS_CODEPAGE_WPC1252: return ServiceManager.CP_1252_LATIN1;
            case BixolonConst.MPOS_CODEPAGE_CP866: return ServiceManager.CP_866_CYRILLIC2;
            case BixolonConst.MPOS_CODEPAGE_CP852: return ServiceManager.CP_852_LATIN2;
            case BixolonConst.MPOS_CODEPAGE_CP858: return ServiceManager.CP_858_EURO;
            case BixolonConst.MPOS_CODEPAGE_CP862: return ServiceManager.CP_862_HEBREW_DOS_CODE;
            case BixolonConst.MPOS_CODEPAGE_CP864: return ServiceManager.CP_864_ARABIC;
            case BixolonConst.MPOS_CODEPAGE_THAI42: return ServiceManager.CP_THAI42;
            case BixolonConst.MPOS_CODEPAGE_WPC1253: return ServiceManager.CP_1253_GREEK;
            case BixolonConst.MPOS_CODEPAGE_WPC1254: return ServiceManager.CP_1254_TURKISH;
            case BixolonConst.MPOS_CODEPAGE_WPC1257: return ServiceManager.CP_1257_BALTIC;
            case BixolonConst.MPOS_CODEPAGE_FARSI:
            case BixolonConst.MPOS_CODEPAGE_FARSI_II: return ServiceManager.CP_FARSI;
            case BixolonConst.MPOS_CODEPAGE_WPC1251: return ServiceManager.CP_1251_CYRILLIC;
            case BixolonConst.MPOS_CODEPAGE_CP737: return ServiceManager.CP_737_GREEK;
            case BixolonConst.MPOS_CODEPAGE_CP775: return ServiceManager.CP_775_BALTIC;
            case BixolonConst.MPOS_CODEPAGE_THAI14: return ServiceManager.CP_THAI14;
            case BixolonConst.MPOS_CODEPAGE_WPC1255: return ServiceManager.CP_1255_HEBREW_NEW_CODE;
            case BixolonConst.MPOS_CODEPAGE_THAI11: return ServiceManager.CP_THAI11;
            case BixolonConst.MPOS_CODEPAGE_THAI18: return ServiceManager.CP_THAI18;
            case BixolonConst.MPOS_CODEPAGE_CP855: return ServiceManager.CP_855_CYRILLIC;
            case BixolonConst.MPOS_CODEPAGE_CP857: return ServiceManager.CP_857_TURKISH;
            case BixolonConst.MPOS_CODEPAGE_CP928: return ServiceManager.CP_928_GREEK;
            case BixolonConst.MPOS_CODEPAGE_THAI16: return ServiceManager.CP_THAI16;
            case BixolonConst.MPOS_CODEPAGE_WPC1256: return ServiceManager.CP_1256_ARABIC;
            case BixolonConst.MPOS_CODEPAGE_WPC1258: return ServiceManager.CP_1258_VIETNAM;
            case BixolonConst.MPOS_CODEPAGE_KHMER: return ServiceManager.CP_KHMER_CAMBODIA;
            case BixolonConst.MPOS_CODEPAGE_WPC1250: return ServiceManager.CP_1250_CZECH;
            default: return -1;
        }
    }

    /**
     * codePage must be a printer page value (for example, the result of getPrinterCodePage), not a
     * raw MPOS_CODEPAGE_* number. A raw number only picks a single-byte charset if it happens to
     * equal one of the CP_* cases, and otherwise falls to the locale branch. Each call builds a
     * new charset object for the selected page.
     */
    public static byte[] getBytes(String str, Locale locale, int codePage) {
        byte[] bytes;
        switch (codePage) {
            // String.getBytes(Charset) never throws for characters the charset cannot map; it
            // writes the charset's replacement bytes instead, so unsupported characters print as
            // that substitute.
            case ServiceManager.CP_437_USA:
                bytes = str.getBytes(new Cp437());
                break;
            case ServiceManager.CP_KATAKANA:
                bytes = str.getBytes(new Katakana());
                break;
            case ServiceManager.CP_850_MULTILINGUAL:
                bytes = str.getBytes(new Cp850());
                break;
            case ServiceManager.CP_860_PORTUGUESE:
                bytes = str.getBytes(new Cp860());
                break;
            case ServiceManager.CP_863_CANADIAN_FRENCH:
                bytes = str.getBytes(new Cp863());
                break;
            case ServiceManager.CP_865_NORDIC:
                bytes = str.getBytes(new Cp865());
                break;
            case ServiceManager.CP_1252_LATIN1:
                bytes = str.getBytes(new Windows1252());
                break;
            case ServiceManager.CP_866_CYRILLIC2:
                bytes = str.getBytes(new Cp866());
                break;
            case ServiceManager.CP_852_LATIN2:
                bytes = str.getBytes(new Cp852());
                break;
            case ServiceManager.CP_858_EURO:
                bytes = str.getBytes(new Cp858());
                break;
            case ServiceManager.CP_862_HEBREW_DOS_CODE:
                bytes = str.getBytes(new Cp862());
                break;
            case ServiceManager.CP_864_ARABIC:
                bytes = str.getBytes(new Cp864());
                break;
            case ServiceManager.CP_THAI42:
                bytes = str.getBytes(new Thai42());
                break;
            case ServiceManager.CP_1253_GREEK:
                bytes = str.getBytes(new Windows1253());
                break;
            case ServiceManager.CP_1254_TURKISH:
                bytes = str.getBytes(new Windows1254());
                break;
            case ServiceManager.CP_1257_BALTIC:
                bytes = str.getBytes(new Windows1257());
                break;
            case ServiceManager.CP_FARSI:
                bytes = str.getBytes(new Farsi());
                break;
            case ServiceManager.CP_1251_CYRILLIC:
                bytes = str.getBytes(new Windows1251());
                break;
            case ServiceManager.CP_737_GREEK:
                bytes = str.getBytes(new Cp737());
                break;
            case ServiceManager.CP_775_BALTIC:
                bytes = str.getBytes(new Cp775());
                break;
            case ServiceManager.CP_THAI14:
                bytes = str.getBytes(new Thai14());
                break;
            case ServiceManager.CP_1255_HEBREW_NEW_CODE:
                bytes = str.getBytes(new Windows1255());
                break;
            case ServiceManager.CP_THAI11:
                bytes = str.getBytes(new Thai11());
                break;
            case ServiceManager.CP_THAI18:
                bytes = str.getBytes(new Thai18());
                break;
            case ServiceManager.CP_855_CYRILLIC:
                bytes = str.getBytes(new Cp855());
                break;
            case ServiceManager.CP_857_TURKISH:
                bytes = str.getBytes(new Cp857());
                break;
            case ServiceManager.CP_928_GREEK:
                bytes = str.getBytes(new Cp928());
                break;
            case ServiceManager.CP_THAI16:
                bytes = str.getBytes(new Thai16());
                break;
            case ServiceManager.CP_1256_ARABIC:
                bytes = str.getBytes(new Windows1256());
                break;
            case ServiceManager.CP_1258_VIETNAM:
                bytes = str.getBytes(new Windows1258());
                break;
            case ServiceManager.CP_KHMER_CAMBODIA:
                bytes = str.getBytes(new KhmerCambodia());
                break;
            case ServiceManager.CP_1250_CZECH:
                bytes = str.getBytes(new Windows1250());
                break;
            // Reached for every value without a single-byte page, including -1. The encoding is
            // then picked from the locale's language and, for Chinese, its country.
            default:
                String language = locale.getLanguage();
                String country = locale.getCountry();
                try {
                    // Building a Locale from the bare language code gives the same normalised form
                    // that locale.getLanguage() returns, so the comparison is against the
                    // canonical code.
                    if (language.equals(new Locale("ko").getLanguage())) {
                        bytes = str.getBytes("EUC_KR");
                    } else if (language.equals(new Locale("ja").getLanguage())) {
                        bytes = str.getBytes("SHIFT_JIS");
                    } else if (language.equals(new Locale("zh").getLanguage())) {
                        // Only the exact country "CN" selects EUC_CN. zh_TW, zh_HK and a Chinese
                        // locale with no country all go to BIG5.
                        if (country.equals("CN")) {
                            bytes = str.getBytes("EUC_CN");
                        } else {
                            bytes = str.getBytes("BIG5");
                        }
                    } else if (language.equals(new Locale("hi").getLanguage())) {
                        // UTF-16BE writes two bytes per character with no byte order mark, for
                        // example "AB" becomes 00 41 00 42.
                        bytes = str.getBytes("UTF-16BE");
                    } else {
                        // Any other language uses the platform's default charset.
                        bytes = str.getBytes();
                    }
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    e.printStackTrace();
                    // If an encoding name is rejected, the string is encoded with the platform
                    // default charset so that a byte array is still returned.
                    bytes = str.getBytes();
                }
                break;
        }
        return bytes;
    }
}
