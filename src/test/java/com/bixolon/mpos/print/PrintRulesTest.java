package com.bixolon.mpos.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bixolon.mpos.printer.charset.Farsi;
import com.bixolon.mpos.printer.charset.Katakana;
import com.bixolon.mpos.printer.charset.KhmerCambodia;
import com.bixolon.mpos.printer.property.CodePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import hub.HubStandIn;

/** The rules the printer jobs rest on: code pages, Farsi, text commands, raster data, barcodes. */
@RunWith(RobolectricTestRunner.class)
public class PrintRulesTest {

    private static byte[] hex(String s) {
        return HubStandIn.parseHex(s);
    }

    /** Each printer page encodes with its own table: page, character, byte. */
    @Test
    public void codePageManagerEncodesEachPrinterPage() {
        Object[][] pages = {{0, "Ç", 0x80}, {1, "\uFF71", 0xB1}, {2, "Ø", 0x9D}, {3, "Ã", 0x8E}, {4, "Â", 0x84},
                {5, "Ø", 0x9D}, {16, "€", 0x80}, {17, "Ж", 0x86}, {18, "Ł", 0x9D}, {19, "€", 0xD5}, {21, "א", 0x80},
                {22, "\u0660", 0xB0}, {23, "ก", 0xA1}, {24, "Ω", 0xD9}, {25, "ğ", 0xF0}, {26, "ą", 0xE0},
                {27, "\uFE8F", 0x9C}, {28, "Ж", 0xC6}, {29, "Ω", 0x97}, {30, "ą", 0xD0}, {31, "ก", 0xA1},
                {33, "א", 0xE0}, {34, "ก", 0xA1}, {35, "ก", 0xA1}, {36, "Ж", 0xEA}, {37, "ğ", 0xA7},
                {38, "Ω", 0xD9}, {39, "ก", 0xA1}, {40, "ب", 0xC8}, {41, "₫", 0xFE}, {42, "\u1780", 0x80},
                {47, "č", 0xE8}};
        for (Object[] p : pages) {
            byte[] b = CodePageManager.getBytes("A" + p[1], Locale.US, (Integer) p[0]);
            assertArrayEquals("page " + p[0], new byte[]{'A', (byte) (int) (Integer) p[2]}, b);
        }
        // a character the page lacks becomes '?'
        assertArrayEquals(new byte[]{'?'}, CodePageManager.getBytes("\u4E2D", Locale.US, 0));
        // the public numbers callers set, joined to the printer pages
        assertEquals(0, CodePageManager.getPrinterCodePage(437));
        assertEquals(16, CodePageManager.getPrinterCodePage(1252));
        assertEquals(23, CodePageManager.getPrinterCodePage(23));
        assertEquals(27, CodePageManager.getPrinterCodePage(28));
        assertEquals(47, CodePageManager.getPrinterCodePage(1250));
        assertEquals(-1, CodePageManager.getPrinterCodePage(949));
        assertEquals(-1, CodePageManager.getPrinterCodePage(0));
    }

    /** Page numbers with no single-byte page are encoded by the locale's double-byte encoding. */
    @Test
    public void codePageManagerDoubleByteLocales() {
        assertArrayEquals(hex("B0A1"), CodePageManager.getBytes("가", Locale.KOREA, 7));
        assertArrayEquals(hex("8341"), CodePageManager.getBytes("ア", Locale.JAPAN, 7));
        assertArrayEquals(hex("D6D0"), CodePageManager.getBytes("中", Locale.CHINA, 7));
        assertArrayEquals(hex("A4A4"), CodePageManager.getBytes("中", Locale.TAIWAN, -1));
        assertArrayEquals(hex("A4A4"), CodePageManager.getBytes("中", new Locale("zh"), -1));
        assertArrayEquals(hex("00610062"), CodePageManager.getBytes("ab", new Locale("hi"), 7));
    }

    /** The pages the JDK lacks: every byte decodes to its own character and encodes back. */
    @Test
    public void ownTablesRoundTrip() {
        for (Charset cs : new Charset[]{new Farsi(), new Katakana(), new KhmerCambodia()}) {
            int mapped = 0;
            for (int b = 0; b < 256; b++) {
                String s = new String(new byte[]{(byte) b}, cs);
                if (!s.equals("\uFFFD")) {
                    mapped++;
                    assertArrayEquals(cs.name() + " " + b, new byte[]{(byte) b}, s.getBytes(cs));
                }
            }
            assertTrue(cs.name(), mapped >= 128 + 63);
        }
    }

    /** Letters take their joined forms, lam-alef joins, the line is reversed, digit runs stay in order. */
    @Test
    public void farsiShapingAndOrder() {
        // seen (initial), lam-alef (final), meem (isolated after alef), right to left
        assertArrayEquals(hex("F0 9B BE"), FarsiBuilder.UnicodeToIran("سلام"));
        // beh initial, yeh medial, beh final
        assertArrayEquals(hex("9D FF 9E"), FarsiBuilder.UnicodeToIran("بیب"));
        // Arabic kaf and yeh print as keheh and Farsi yeh; the non-joiner breaks the joining
        assertArrayEquals(FarsiBuilder.UnicodeToIran("کی"), FarsiBuilder.UnicodeToIran("كي"));
        assertArrayEquals(hex("9C 9C"), FarsiBuilder.UnicodeToIran("ب\u200Cب"));
        // digits keep their order; Persian digits have their own bytes
        assertArrayEquals(hex("31 32 20 9C"), FarsiBuilder.UnicodeToIran("ب 12"));
        assertArrayEquals(hex("80 89 20 9C"), FarsiBuilder.UnicodeToIran("ب ۰۹"));
        // Latin runs keep their order only in mixed text
        assertArrayEquals(hex("63 62 61 20 9C"), FarsiBuilder.UnicodeToIran("ب abc"));
        assertArrayEquals(hex("61 62 20 63 20 9C"), FarsiBuilderforEng.UnicodeToIranforEng("ب ab c"));
        assertArrayEquals(hex("28 9C 29"), FarsiBuilder.UnicodeToIran("(ب)"));
    }

    /** The code page selects the printer's page and its bytes; with none, the charset alone. */
    @Test
    public void escapeSequenceBuilder() {
        Charset cp437 = CharsetBuilder.getCharset(437);
        assertArrayEquals(hex("1B 74 02 9D"), EscapeSequenceBuilder.build("Ø", cp437, 850));
        assertArrayEquals(hex("1B 74 10 80"), EscapeSequenceBuilder.build("€", cp437, 1252));
        assertArrayEquals(hex("1B 74 1B 9C"), EscapeSequenceBuilder.build("ب", cp437, 27));
        // no page set: the text encoding alone
        assertArrayEquals(hex("B0 A1"), EscapeSequenceBuilder.build("가", CharsetBuilder.getCharset(949), 0));
    }

    /** Issue 13: Farsi through the code page came out with its lines reversed and each LF moved first. */
    @Test
    public void farsiCodePageLineByLine() {
        Charset cp437 = CharsetBuilder.getCharset(437);
        // the bytes printText gives with a FontAttribute of encoding 27, after ESC t 27
        assertArrayEquals(hex("1B 74 1B F0 9B BE 0A 9C 99 BA 0A"), EscapeSequenceBuilder.build("سلام\nخوب\n", cp437, 27));
        assertArrayEquals(hex("1B 74 1B F0 9B BE 20 41 42 43 0A"), EscapeSequenceBuilder.build("ABC سلام\n", cp437, 28));
    }

    /** Each attribute as its command, in the lengths the caller's buffer allows; text by encoding. */
    @Test
    public void fontAttribute() {
        FontAttribute f = new FontAttribute();
        assertArrayEquals(hex("1B6100 1B4D00 1B2D00 1B4500 1D4200 1D2100"), concat(f.getAlignment(),
                f.getFontType(), f.getUnderline(), f.getBold(), f.getReverse(), f.getFontSize()));
        f.setAlignment(2);
        f.setFontType(1);
        f.setUnderline(2);
        f.setBold(true);
        f.setReverse(true);
        f.setFontSize(32 | 1);
        assertArrayEquals(hex("1B6102 1B4D01 1B2D02 1B4501 1D4201 1D2121"), concat(f.getAlignment(),
                f.getFontType(), f.getUnderline(), f.getBold(), f.getReverse(), f.getFontSize()));
        assertEquals(437, new FontAttribute().getTextEncoding());
        Object[][] encodings = {{437, "Ç", "80"}, {949, "가", "B0A1"}, {936, "中", "D6D0"}, {950, "中", "A4A4"},
                {932, "ア", "8341"}, {1252, "€", "80"}, {6, "Ç", "80"}};
        for (Object[] e : encodings) {
            f.setTextEncoding((Integer) e[0]);
            assertArrayEquals("encoding " + e[0], hex((String) e[2]), f.getTextEncodingValue((String) e[1]));
        }
        assertEquals(0, f.getTextEncodingValue(null).length);
    }

    /** Rows of (width + 7) / 8 bytes, leftmost dot in the high bit, 1 black, scaled to the width. */
    @Test
    public void rasterByThresholdAndDither() {
        Bitmap b = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < 5; x++) {
            b.setPixel(x, 0, Color.BLACK);
            b.setPixel(x, 1, Color.rgb(100, 100, 100)); // about 39 % bright
        }
        assertEquals(2, BitmapManager.bytesOfWidth(10));
        assertEquals(4, BitmapManager.getBitmapHeight(b, 20));
        // the receipt printer passes the level (100 - its threshold), the label printer the threshold
        assertArrayEquals(hex("F800 F800"), BitmapManager.bitmap2printerData(b, 10, 2, 50, 0, false, false));
        assertArrayEquals(hex("F800 0000"), BitmapManager.bitmap2printerData(b, 10, 2, 30, 0, false, false));
        assertArrayEquals(hex("F800 0000"), BitmapManager.bitmap2printerData(b, 10, 2, 70, 0, false, true));
        // twice the width and height: each dot doubled
        assertArrayEquals(hex("FF C0 00 FF C0 00 00 00 00 00 00 00"),
                BitmapManager.bitmap2printerData(b, 20, 4, 30, 0, false, false));
        // transparent is white
        assertArrayEquals(new byte[1], BitmapManager.bitmap2printerData(
                Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888), 8, 1, 100, 0, false, false));

        // a 50 % grey dithers to about half the dots, whatever the threshold
        Bitmap grey = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        int black = 0;
        for (byte d : BitmapManager.bitmap2printerData(grey, 16, 16, 0, 0, true, false)) {
            black += Integer.bitCount(d & 0xFF);
        }
        assertTrue("black " + black, black > 100 && black < 156);
    }

    /** Compressed raster commands unpack to the rows; the label printer gets the rows as they are. */
    @Test
    public void runLengthEncoding() {
        int width = 8 * 600; // 600 bytes a row: 54 rows a band
        int height = 60;
        byte[] rows = new byte[600 * height];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (byte) (i % 50 == 0 ? i : i / 300);
        }
        ByteBuffer out = ByteBuffer.allocate(RunLengthEncoding.BUFFER_CAPACITY);
        RunLengthEncoding.encode(rows, width, height, out);
        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        int i = 0;
        int bands = 0;
        while (i < out.position()) {
            assertArrayEquals(hex("1D 76 43 00 58 02"), Arrays.copyOfRange(out.array(), i, i + 6));
            int band = (out.get(i + 6) & 0xFF) | (out.get(i + 7) & 0xFF) << 8;
            int size = (out.get(i + 8) & 0xFF) | (out.get(i + 9) & 0xFF) << 8;
            int before = unpacked.size();
            for (int p = i + 10; p < i + 10 + size; ) {
                int c = out.get(p++);
                if (c >= 0) {
                    unpacked.write(out.array(), p, c + 1);
                    p += c + 1;
                } else {
                    for (int k = 0; k < 1 - c; k++) {
                        unpacked.write(out.get(p));
                    }
                    p++;
                }
            }
            assertEquals(600 * band, unpacked.size() - before);
            i += 10 + size;
            bands++;
        }
        assertEquals(2, bands);
        assertArrayEquals(rows, unpacked.toByteArray());
        assertTrue(out.position() < rows.length / 2);
        assertArrayEquals(Arrays.copyOf(rows, 600 * 2), RunLengthEncoding.encodeforLabel(rows, width, 2));
    }

    /** GS k per symbology; data a symbology cannot take gives null. */
    @Test
    public void oneDimensionalBarcodes() {
        Object[][] codes = {{101, "01234567890", 65}, {102, "012345", 66}, {103, "0123456", 68},
                {104, "012345678901", 67}, {106, "1234", 70}, {107, "A123B", 71}, {108, "ABC-1", 69},
                {109, "abc", 72}};
        for (Object[] c : codes) {
            String data = (String) c[1];
            byte[] want = concat(new byte[]{0x1D, 0x6B, (byte) (int) (Integer) c[2], (byte) data.length()},
                    data.getBytes());
            assertArrayEquals("symbology " + c[0], want, BarCodeManager.get1DBarCode(data, (Integer) c[0], 0, 3, 162, 0));
        }
        assertArrayEquals(hex("1D 6B 49 05 7B 42 61 62 63"), BarCodeManager.get1DBarCode("abc", 110, 0, 3, 162, 0));
        assertArrayEquals(hex("1D 6B 49 04 7B 43 12 34"), BarCodeManager.get1DBarCode("{C\u0012\u0034", 110, 0, 3, 162, 0));
        assertNull(BarCodeManager.get1DBarCode("12ab", 101, 0, 3, 162, 0));
        assertNull(BarCodeManager.get1DBarCode("123", 106, 0, 3, 162, 0));
        assertNull(BarCodeManager.get1DBarCode("abc", 108, 0, 3, 162, 0));
        assertNull(BarCodeManager.get1DBarCode("123", 105, 0, 3, 162, 0));
    }

    /** GS ( k function blocks for QR code, PDF417 and DataMatrix. */
    @Test
    public void twoDimensionalBarcodes() {
        assertArrayEquals(hex("1D286B 0400 3141 3200 1D286B 0300 3143 04 1D286B 0300 3145 33"
                        + " 1D286B 0500 3150 30 4142 1D286B 0300 3151 30"),
                BarCodeManager.getQrCode("AB".getBytes(), 4, 51, 205, 0));
        assertArrayEquals(hex("1D286B 0400 3141 3100 1D286B 0300 3143 02 1D286B 0300 3145 31"
                        + " 1D286B 0400 3150 30 41 1D286B 0300 3151 30"),
                BarCodeManager.getQrCode("A".getBytes(), 2, 7, 204, 0));
        assertArrayEquals(hex("1D286B 0300 3041 00 1D286B 0300 3042 05 1D286B 0300 3043 03 1D286B 0400 3045 3032"
                        + " 1D286B 0300 3046 01 1D286B 0500 3050 30 4142 1D286B 0300 3051 30"),
                BarCodeManager.getPdf417("AB".getBytes(), 0, 5, 3, 2, 1));
        assertArrayEquals(hex("1D286B 0300 3643 05 1D286B 0500 3650 30 4142 1D286B 0300 3651 30"),
                BarCodeManager.getDataMatrix("AB".getBytes(), 5));
        assertArrayEquals(hex("1D286B 0300 3643 03"), Arrays.copyOf(BarCodeManager.getDataMatrix(new byte[0], 0), 8));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
