package com.bixolon.mpos.print;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Run-length compressed raster images. The compressed raster command, as this library defines it,
 * is GS v 'C' 0 xL xH yL yH nL nH followed by n bytes that unpack to y rows of x bytes: a count
 * byte c from 0 to 127 is followed by c + 1 bytes as they are, a count byte from -1 to -127 by one
 * byte repeated 1 - c times (PackBits). An image goes out in bands of rows so that each band's
 * data stays below 32 kB before packing.
 */
public class RunLengthEncoding {
    /** Room for the commands of an image of up to 2 MB of rows, packed in the worst case. */
    public static final int BUFFER_CAPACITY = 2 * 1024 * 1024 + 65536;

    private static final byte[] COMPRESSED_RASTER = {0x1D, 0x76, 0x43, 0x00};
    private static final int BAND_BYTES = 32768;

    /** Writes the compressed raster commands for the rows (see BitmapManager) into out. */
    public static void encode(byte[] bits, int width, int height, ByteBuffer out) {
        int rowBytes = BitmapManager.bytesOfWidth(width);
        int band = Math.max(1, BAND_BYTES / rowBytes);
        for (int y = 0; y < height; y += band) {
            int rows = Math.min(band, height - y);
            out.put(COMPRESSED_RASTER);
            out.put((byte) (rowBytes % 256));
            out.put((byte) (rowBytes / 256));
            out.put((byte) (rows % 256));
            out.put((byte) (rows / 256));
            int sizeAt = out.position();
            out.putShort((short) 0);
            pack(bits, y * rowBytes, rows * rowBytes, out);
            int size = out.position() - sizeAt - 2;
            out.put(sizeAt, (byte) (size % 256));
            out.put(sizeAt + 1, (byte) (size / 256));
        }
    }

    private static void pack(byte[] in, int from, int length, ByteBuffer out) {
        int end = from + length;
        int i = from;
        while (i < end) {
            int run = 1;
            while (i + run < end && run < 128 && in[i + run] == in[i]) {
                run++;
            }
            if (run > 1) {
                out.put((byte) (1 - run));
                out.put(in[i]);
                i += run;
            } else {
                int start = i;
                while (i < end && i - start < 128 && (i + 1 >= end || in[i + 1] != in[i])) {
                    i++;
                }
                out.put((byte) (i - start - 1));
                out.put(in, start, i - start);
            }
        }
    }

    /** The rows for the label printer's image command, which declares them raw: not packed. */
    public static byte[] encodeforLabel(byte[] image, int width, int height) {
        return Arrays.copyOf(image, BitmapManager.bytesOfWidth(width) * height);
    }
}
