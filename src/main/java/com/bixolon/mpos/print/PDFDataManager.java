package com.bixolon.mpos.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * PDF pages through the platform's PdfRenderer. Pages are counted from 0; asking for a page past
 * the last throws IllegalArgumentException, as PdfRenderer.openPage does.
 */
public class PDFDataManager {

    /** The number of pages, or 0 when the file cannot be read as a PDF. */
    public static int getCountPDFPages(Context context, String fileName) {
        try (ParcelFileDescriptor file = open(fileName); PdfRenderer renderer = new PdfRenderer(file)) {
            return renderer.getPageCount();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * One page drawn on white at the given width in dots (the page's own width in points when
     * width is not positive), keeping its proportions; null when the file cannot be read. The
     * threshold is applied later, when the bitmap becomes printer data.
     */
    public static Bitmap getBitmaptoPDFPages(Context context, String fileName, int width, int page, int threshold) {
        try (ParcelFileDescriptor file = open(fileName); PdfRenderer renderer = new PdfRenderer(file);
                PdfRenderer.Page pdfPage = renderer.openPage(page)) {
            int w = width > 0 ? width : pdfPage.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, pdfPage.getHeight() * w / pdfPage.getWidth()),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static ParcelFileDescriptor open(String fileName) throws IOException {
        return ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
