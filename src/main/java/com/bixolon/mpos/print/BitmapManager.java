package com.bixolon.mpos.print;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Bitmaps to printer raster data: rows of bytesOfWidth(width) bytes, the leftmost dot in the high
 * bit, 1 for a black dot.
 */
public class BitmapManager {
    /** Whether OpenCV loaded (set by ServiceManager); the conversion here is the same either way. */
    public static boolean isOpenCV = false;

    /** The height that keeps the bitmap's proportions at the given width. */
    public static int getBitmapHeight(Bitmap bitmap, int width) {
        return Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
    }

    public static int bytesOfWidth(int width) {
        return (width + 7) / 8;
    }

    /**
     * Scales the bitmap to width x height dots (nearest pixel; transparent counts as white) and
     * makes each dot black or white. With dithering, Floyd-Steinberg error diffusion at half
     * brightness decides, and threshold is not used. Without it, a dot is black when its
     * brightness, in percent, is below the level: the receipt printer passes the level (100 minus
     * its caller's threshold), and the label printer passes its caller's threshold as it is
     * (thresholdAsGiven), which is turned into the level here. The int argument, 0 from every
     * caller, is not used.
     */
    public static byte[] bitmap2printerData(Bitmap bitmap, int width, int height, int threshold, int unused,
            boolean dither, boolean thresholdAsGiven) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int level = thresholdAsGiven ? 100 - threshold : threshold;
        int rowBytes = bytesOfWidth(width);
        byte[] data = new byte[rowBytes * height];
        int[] error = new int[width + 2];
        int[] nextError = new int[width + 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[(int) ((long) y * h / height) * w + (int) ((long) x * w / width)];
                int alpha = p >>> 24;
                int gray = ((p >> 16 & 0xFF) * 299 + (p >> 8 & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
                gray = 255 - (255 - gray) * alpha / 255;
                boolean black;
                if (dither) {
                    int v = gray + error[x + 1] / 16;
                    black = v < 128;
                    int e = v - (black ? 0 : 255);
                    error[x + 2] += e * 7;
                    nextError[x] += e * 3;
                    nextError[x + 1] += e * 5;
                    nextError[x + 2] += e;
                } else {
                    black = gray * 100 < level * 255;
                }
                if (black) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            int[] t = error;
            error = nextError;
            nextError = t;
            Arrays.fill(nextError, 0);
        }
        return data;
    }
}
