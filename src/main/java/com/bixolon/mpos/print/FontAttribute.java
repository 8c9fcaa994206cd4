package com.bixolon.mpos.print;

import com.bixolon.BixolonConst;

/**
 * Character attributes for one printText call, each returned as its printer command, and the text
 * encoding (a code page number, see CharsetBuilder; 437 unless set). Values are the constants
 * MPOS_ALIGNMENT_*, MPOS_FONT_TYPE_*, MPOS_FONT_UNDERLINE_*, MPOS_FONT_SIZE_WIDTH_* |
 * MPOS_FONT_SIZE_HEIGHT_*.
 */
public class FontAttribute {
    private int alignment = 0;
    private int fontType = 0;
    private int underline = 0;
    private boolean bold = false;
    private boolean reverse = false;
    private int fontSize = 0;
    private int textEncoding = BixolonConst.MPOS_CODEPAGE_CP437;

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setFontType(int fontType) {
        this.fontType = fontType;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextEncoding(int textEncoding) {
        this.textEncoding = textEncoding;
    }

    public int getTextEncoding() {
        return textEncoding;
    }

    /** ESC a n: 0 left, 1 center, 2 right. */
    public byte[] getAlignment() {
        return new byte[] {0x1B, 0x61, (byte) alignment};
    }

    /** ESC M n: 0 font A, 1 font B, 2 font C. */
    public byte[] getFontType() {
        return new byte[] {0x1B, 0x4D, (byte) fontType};
    }

    /** ESC - n: 0 none, 1 one dot, 2 two dots thick. */
    public byte[] getUnderline() {
        return new byte[] {0x1B, 0x2D, (byte) underline};
    }

    /** ESC E n */
    public byte[] getBold() {
        return new byte[] {0x1B, 0x45, (byte) (bold ? 1 : 0)};
    }

    /** GS B n */
    public byte[] getReverse() {
        return new byte[] {0x1D, 0x42, (byte) (reverse ? 1 : 0)};
    }

    /** GS ! n: width steps in the high nibble, height steps in the low one. */
    public byte[] getFontSize() {
        return new byte[] {0x1D, 0x21, (byte) fontSize};
    }

    /** The text in the text encoding; no bytes for null. */
    public byte[] getTextEncodingValue(String text) {
        return text == null ? new byte[0] : text.getBytes(CharsetBuilder.getCharset(textEncoding));
    }
}
