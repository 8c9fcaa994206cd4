/*
 * Drives MPosControllerPrinter over a network link against an in-process hub that exposes the
 * receipt printer as device 10, and checks the exact bytes each job sends, the values each query
 * parses and the status events it raises. Most tests call open first; next() then hands out the
 * device's received payloads in arrival order through the seen cursor, so each assertion consumes
 * exactly one payload. The same Properties object configures the hub, and the tests change its
 * keys after start and expect later queries to reflect them. tearDown resets the character set,
 * text encoding and command mode a test may have changed, then resets the hub. PdfRendererDouble
 * and its nested shadows replace the platform PDF classes so the PDF jobs can run under
 * Robolectric.
 */
package com.bixolon.mpos;

import static com.bixolon.mpos.HubFixture.bytes;
import static com.bixolon.mpos.HubFixture.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.bixolon.mpos.connectivity.ConnectivityHandler;
import com.bixolon.mpos.event.DirectIOEvent;
import com.bixolon.mpos.event.DirectIOListener;
import com.bixolon.mpos.print.FontAttribute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import hub.HubStandIn;
import hub.ReceiptPrinterDevice;

/** The receipt printer's jobs against the hub stand-in, over a network link. */
@RunWith(RobolectricTestRunner.class)
public class MPosControllerPrinterTest {

    private HubStandIn hub;
    private MPosControllerPrinter printer;
    /**
     * Index of the next payload next() returns; it only grows, except where openOnSharedLink sets
     * it to the count already received so that earlier payloads are skipped.
     */
    private int seen;
    /**
     * Passed to the hub at start; tests call setProperty on it afterwards (cover, paper, battery)
     * and expect the next status query or ASB frame to report the new value.
     */
    private final Properties state = new Properties();

    @After
    public void tearDown() {
        // printer stays null when a test never assigned it, and the resets are skipped; they run
        // before the hub reset so a code page, encoding or command mode set by one test does not
        // change the bytes the next test expects.
        if (printer != null) {
            printer.setCharacterset(0);
            printer.setTextEncoding(0);
            printer.selectCommandMode(0);
        }
        HubFixture.reset(hub);
    }

    /** Starts the stand-in with the receipt printer and the key=value settings, and opens the printer. */
    private void open(String... settings) throws Exception {
        state.setProperty("hub.port", "0");
        state.setProperty("hub.devices", "10");
        // Each setting is split at its first '=', so "a=b=c" becomes key "a" and value "b=c"; a
        // setting without '=' makes indexOf return -1 and substring throws.
        for (String setting : settings) {
            state.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        hub = new HubStandIn(state);
        hub.start();
        printer = new MPosControllerPrinter();
        // hub.mode is read from the same settings as the hub's, defaulting to 0, and is applied
        // before selectInterface and openService; commandModeOne passes hub.mode=1 this way.
        printer.selectCommandMode(Integer.parseInt(state.getProperty("hub.mode", "0")));
        assertEquals(0, printer.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, printer.openService(context()));
        assertTrue(printer.isOpen()); // issue 17: at once, before the Looper delivers 1002
        // A second openService on an already open printer returns 1 instead of 0.
        assertEquals(1, printer.openService(context()));
    }

    private ReceiptPrinterDevice device() {
        return (ReceiptPrinterDevice) hub.device(10);
    }

    /** The next payload the printer received, waiting up to 3 s for it. */
    private byte[] next() throws InterruptedException {
        // Polls every 20 ms, at most 150 times (about 3 s); when the device holds more payloads
        // than seen, it returns the one at index seen and advances the cursor, so a payload is
        // never returned twice.
        for (int i = 0; i < 150; i++) {
            List<byte[]> got = hub.received(10);
            if (got.size() > seen) {
                return got.get(seen++);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing more reached the printer");
    }

    /**
     * A String part goes through HubFixture.bytes, which these tests feed spaced hex text such as
     * "1B6101 1D7702"; any other part must be a byte[] or the cast throws ClassCastException.
     */
    private static byte[] concat(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            byte[] b = p instanceof String ? bytes((String) p) : (byte[]) p;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** Text (attributes, a code page, Farsi), cut, drawer, page mode, line and box, barcodes. */
    @Test
    public void printJobs() throws Exception {
        open();
        FontAttribute font = new FontAttribute();
        font.setAlignment(1);
        font.setBold(true);
        // 16 | 1 is 17, or 0x11, which the expected bytes send as 1D 21 11; alignment 1 gives 1B
        // 61 01 and bold gives 1B 45 01.
        font.setFontSize(16 | 1);
        assertEquals(0, printer.printText("Hi\n", font));
        assertArrayEquals(concat("1B6101 1B4D00 1B2D00 1B4501 1D4200 1D2111 48690A"), next());

        // a code page set by the caller selects the printer's page and its bytes
        printer.setCharacterset(1252);
        // With code page 1252 the job is prefixed with 1B 74 10 and the euro sign is sent as the
        // single byte 0x80.
        assertEquals(0, printer.printText("5 €\n", null));
        assertArrayEquals(concat("1B7410 35 20 80 0A"), next());
        printer.setCharacterset(0);
        printer.setTextEncoding(949);
        // With text encoding 949 and a null font, only the two encoded bytes B0 A1 are sent, with
        // no attribute prefix.
        assertEquals(0, printer.printText("가", null));
        assertArrayEquals(concat("B0A1"), next());

        // Farsi: shaped and reversed line by line; a trailing newline stays one
        font = new FontAttribute();
        font.setTextEncoding(27);
        assertEquals(0, printer.printText("سلام\nبیب\n\n", font));
        assertArrayEquals(concat("1B6100 1B4D00 1B2D00 1B4500 1D4200 1D2100 F09BBE 0A 9DFF9E 0A 0A"), next());
        font.setTextEncoding(28);
        // The expected bytes put the Latin run "ab" first, then the space, then the shaped letter
        // 9C: the line is reversed as a whole while the Latin run keeps its own order.
        assertEquals(0, printer.printText("ب ab", font));
        assertArrayEquals(concat("1B6100 1B4D00 1B2D00 1B4500 1D4200 1D2100 6162 20 9C"), next());

        // cutPaper(65) is expected as 1D 56 42 00 (65 + 1 = 0x42, then 0), while cutPaper(0) sends
        // only 1D 56 01.
        assertEquals(0, printer.cutPaper(65));
        assertArrayEquals(concat("1D564200"), next());
        assertEquals(0, printer.cutPaper(0));
        assertArrayEquals(concat("1D5601"), next());
        assertEquals(0, printer.openDrawer(0));
        assertArrayEquals(concat("1B700019FA"), next());
        assertEquals(0, printer.openDrawer(1));
        assertArrayEquals(concat("1B700119FA"), next());

        assertEquals(0, printer.setPageMode(1));
        assertArrayEquals(concat("1B4C"), next());
        // Each value goes as two bytes, low first: 300 = 0x012C is sent as 2C 01; the expected
        // words here are 300, 200, 400, 200.
        assertEquals(0, printer.setPagemodePrintArea(300, 100, 400, 200));
        assertArrayEquals(concat("1B57 2C01 C800 9001 C800"), next());
        assertEquals(0, printer.setPagemodeDirection(2));
        assertArrayEquals(concat("1B5402"), next());
        // The horizontal value 10 is sent after ESC $ as 0A 00, and the vertical 150 is expected
        // after GS $ as 2C 01, which is 300.
        assertEquals(0, printer.setPagemodePosition(10, 150));
        assertArrayEquals(concat("1B24 0A00 1D24 2C01"), next());
        assertEquals(0, printer.setPageMode(0));
        assertArrayEquals(concat("0C"), next());

        // GS ( Q with a length of 0x0A, then 'L' for a line or 'B' for a box, four coordinates low
        // byte first and a final one-byte value.
        assertEquals(0, printer.printLine(1, 2, 300, 4, 1));
        assertArrayEquals(concat("1D28510A004C 0100 0200 2C01 0400 01"), next());
        assertEquals(0, printer.printBox(1, 2, 300, 40, 3));
        assertArrayEquals(concat("1D28510A0042 0100 0200 2C01 2800 03"), next());

        // 1D barcodes: alignment, width, height, text position, then GS k
        assertEquals(0, printer.print1dBarcode("012345678901", 104, 2, 100, 1, 2));
        // Expected order: ESC a 1, GS w 2, GS h 100 (0x64), GS H 2, then GS k 0x43 with the data
        // length 12 (0x0C), the data and four zero bytes.
        assertArrayEquals(concat("1B6101 1D7702 1D6864 1D4802 1D6B430C", "012345678901".getBytes(), "00000000"),
                next());
        // Byte 14 is the GS k system byte, after four 3-byte settings and the 2 bytes 1D 6B; for
        // example, 106 maps to 65 + 5 = 70 and 108 to 65 + 4 = 69.
        int[] symbologies = {101, 102, 103, 106, 107, 108, 109, 110};
        String[] data = {"01234567890", "012345", "0123456", "1234", "A123B", "ABC-1", "abc", "abc"};
        for (int i = 0; i < symbologies.length; i++) {
            assertEquals(0, printer.print1dBarcode(data[i], symbologies[i], 3, 50, 0, 0));
            byte[] b = next();
            assertEquals(65 + new int[]{0, 1, 3, 5, 6, 4, 7, 8}[i], b[14] & 0xFF);
        }
        // A data string that symbology 101 refuses, and an empty one, are both rejected with 1004
        // and the loop below expects nothing was sent.
        assertEquals(1004, printer.print1dBarcode("12ab", 101, 3, 50, 0, 0));
        assertEquals(1004, printer.print1dBarcode("", 101, 3, 50, 0, 0));
        // Expected: ESC a 2, model '2', module size 4, error level 51, the store block with length
        // 5 (two data bytes plus 3), then print; the value 205 produces no byte of its own here.
        assertEquals(0, printer.printQrCode("AB", 4, 2, 51, 205));
        assertArrayEquals(concat("1B6102 1D286B04003141 3200 1D286B0300314304 1D286B0300314533"
                + " 1D286B0500315030 4142 1D286B0300315130"), next());
        assertEquals(0, printer.printPDF417("AB", 201, 1, 0, 0, 3, 2, 0));
        byte[] pdf417 = next();
        // Only the first 11 bytes are compared; the stored data is checked through the device's
        // decoded log lines instead.
        assertArrayEquals(concat("1B6101 1D286B0300304100"), Arrays.copyOf(pdf417, 11));
        assertTrue(device().lines().contains("PDF417 store 'AB'"));
        assertEquals(0, printer.printDataMatrix("AB", 0, 4));
        assertArrayEquals(concat("1B6100 1D286B0300364304 1D286B0500365030 4142 1D286B0300365130"), next());
        assertTrue(device().lines().contains("DataMatrix print"));
    }

    /** Model and firmware, printer status, battery, ASB status events and getASB, DirectIO events. */
    @Test
    public void queriesAndEvents() throws Exception {
        // Each setting is passed as key=value to the hub; the listener is added after open and
        // still receives 2001 as the first status.
        open("printer.model=TP-80II", "printer.firmware=V2.01", "printer.battery=middle");
        HubFixture.Listener events = new HubFixture.Listener();
        printer.addStatusUpdateListener(events);
        assertEquals(2001, events.nextStatus());
        byte[] model = new byte[40];
        assertEquals(0, printer.getPrinterModel(model));
        // The reply is copied with a leading '_' and a trailing NUL, so the first 9 bytes of the
        // 40-byte buffer hold "_TP-80II\0".
        assertEquals("_TP-80II\0", new String(model, 0, 9, StandardCharsets.US_ASCII));
        byte[] firmware = new byte[40];
        assertEquals(0, printer.getFirmwareVersion(firmware));
        assertEquals("_V2.01\0", new String(firmware, 0, 7, StandardCharsets.US_ASCII));

        // Status flags as expected here: 0 with nothing wrong, 1 with the cover open, 2 with the
        // paper empty; each setting is restored before the next check.
        assertEquals(0, printer.checkPrinterStatus());
        state.setProperty("printer.cover", "open");
        assertEquals(1, printer.checkPrinterStatus());
        state.setProperty("printer.cover", "closed");
        state.setProperty("printer.paper", "empty");
        assertEquals(2, printer.checkPrinterStatus());
        state.setProperty("printer.paper", "ok");

        // battery: '0' full, '1' high, '2' middle, '3' low
        assertEquals(32, printer.checkBattStatus());
        state.setProperty("printer.battery", "low");
        assertEquals(64, printer.checkBattStatus());
        state.setProperty("printer.battery", "high");
        assertEquals(16, printer.checkBattStatus());
        state.setProperty("printer.battery", "full");
        assertEquals(0, printer.checkBattStatus());

        // ASB: the printer sends a frame on each change of state
        assertEquals(0, printer.asbEnable(true));
        // No frame has arrived yet right after enabling, so the stored ASB value is 0.
        assertEquals(0, printer.getASB());
        // Each row pairs the expected status event and the expected getASB value for the setting
        // at the same index; the settings alternate so most frames carry a single flag, and the
        // last row expects 64 from both although the paper was left at nearend.
        int[][] changes = {{1, 1}, {0, 0}, {2, 2}, {0, 0}, {4, 4}, {64, 64}};
        String[][] settings = {{"printer.cover", "open"}, {"printer.cover", "closed"}, {"printer.paper", "empty"},
                {"printer.paper", "ok"}, {"printer.paper", "nearend"}, {"printer.battery", "low"}};
        for (int i = 0; i < changes.length; i++) {
            state.setProperty(settings[i][0], settings[i][1]);
            device().sendStatus();
            // The setting's value is used as the assertion message, so a failure names the step.
            assertEquals(settings[i][1], changes[i][0], events.nextStatus());
            assertEquals(changes[i][1], printer.getASB());
        }
        assertEquals(0, printer.asbEnable(false));

        BlockingQueue<byte[]> direct = new LinkedBlockingQueue<>();
        printer.addDirectIOListener(new DirectIOListener() {
            @Override
            public void directIOOccurred(DirectIOEvent e) {
                direct.add(e.getData());
            }
        });
        // The reply to 1D 49 41 arrives asynchronously through the DirectIO listener, here the
        // firmware string in its "_...\0" form.
        assertEquals(0, printer.directIO(bytes("1D4941")));
        assertArrayEquals("_V2.01\0".getBytes(), HubFixture.await(direct));
    }

    /** Print buffer size and clear, model and firmware in command mode 1 (bare bytes). */
    @Test
    public void commandModeOne() throws Exception {
        open("hub.mode=1", "printer.bufferSize=4096", "printer.cover=open", "printer.battery=middle");
        int[] size = new int[1];
        assertEquals(0, printer.printText("abcd", null));
        assertArrayEquals("abcd".getBytes(), next());
        assertEquals(0, printer.getPrintBufferSize(size));
        // 4096 minus the 4 bytes of "abcd" gives 4092; after clearPrintBuffer the full 4096 comes
        // back.
        assertEquals(4092, size[0]);
        int[] cleared = new int[1];
        assertEquals(0, printer.clearPrintBuffer(cleared));
        assertEquals(49, cleared[0]);
        assertEquals(0, printer.getPrintBufferSize(size));
        assertEquals(4096, size[0]);
        // An output array with no element is refused with 1004.
        assertEquals(1004, printer.getPrintBufferSize(new int[0]));
        byte[] model = new byte[40];
        assertEquals(0, printer.getPrinterModel(model));
        // No printer.model is set, so the hub's default model is reported.
        assertEquals("_PRINTER-80\0", new String(model, 0, 12, StandardCharsets.US_ASCII));
        byte[] firmware = new byte[40];
        assertEquals(0, printer.getFirmwareVersion(firmware));
        assertEquals("_V1.00\0", new String(firmware, 0, 7, StandardCharsets.US_ASCII));
        // The cover is set open in this test, yet the battery query still returns 32, the middle
        // level.
        assertEquals(32, printer.checkBattStatus()); // issue 12
    }

    /** Issue 12: a query reads its own reply, not one that came before it. */
    @Test
    public void queriesReadTheirOwnReply() throws Exception {
        open("printer.battery=middle", "printer.manufacturer=LINKMAKER");
        // The firmware reply to this DirectIO is left unread for 200 ms, so the following
        // byDirectIO must skip it and return the manufacturer reply to its own request.
        assertEquals(0, printer.directIO(bytes("1D4941")));
        HubFixture.idle(200); // the firmware reply comes
        assertArrayEquals("_LINKMAKER\0".getBytes(), printer.byDirectIO(bytes("1D4942")));
        assertEquals(0, printer.asbEnable(true));
        HubFixture.idle(200); // the automatic status frame comes
        // An ASB frame has arrived in the meantime, and the battery query must still return 32
        // from its own reply.
        assertEquals(32, printer.checkBattStatus());
    }

    /**
     * Issue 11: both openService overloads join a link another controller opened, with the
     * printer's own events and queries; closing frees only its slot, and it opens again.
     */
    @Test
    public void openOnSharedLink() throws Exception {
        // The hub is built and the NFC controller opens the link, so the printer never calls
        // selectInterface and joins that existing link.
        hub = HubFixture.hub("hub.devices=10,80");
        MPosControllerNFC nfc = HubFixture.openNfc(hub);
        printer = new MPosControllerPrinter();
        HubFixture.Listener events = new HubFixture.Listener();
        printer.addStatusUpdateListener(events);
        BlockingQueue<byte[]> direct = new LinkedBlockingQueue<>();
        printer.addDirectIOListener(e -> direct.add(e.getData()));
        // Round 0 uses openService(context) and round 1 openService(10, context); the second round
        // shows that closing left the printer able to open again.
        for (int i = 0; i < 2; i++) {
            assertEquals(0, i == 0 ? printer.openService(context()) : printer.openService(10, context()));
            assertTrue(printer.isOpen());
            assertEquals(1, i == 0 ? printer.openService(context()) : printer.openService(10, context()));
            assertEquals(2001, events.nextStatus());
            // Skips payloads from the previous round so next() returns this round's "a".
            seen = hub.received(10).size();
            assertEquals(0, printer.printText("a", null));
            assertArrayEquals("a".getBytes(), next());
            assertEquals(0, printer.checkPrinterStatus());
            HubFixture.idle(100); // the Looper hands the printer the status reply
            assertEquals(0, printer.directIO(bytes("1D4941")));
            assertArrayEquals("_V1.00\0".getBytes(), HubFixture.await(direct));
            assertEquals(0, printer.closeService(0));
            assertFalse(printer.isOpen());
            // Closing clears only slot 10; the link stays connected until the NFC controller
            // closes it.
            assertNull(ConnectivityHandler.connectListHandlerObj[10]);
        }
        assertTrue(MPosControllerDevices.mIsConnected);
        nfc.closeService(0);
        assertFalse(MPosControllerDevices.mIsConnected);
    }

    /** Every job refuses with 1006 (printText with 1000) before the printer is open. */
    @Test
    public void refusedWhenNotConnected() {
        // This printer never selected an interface or opened; the int results widen into the long
        // array.
        MPosControllerPrinter p = new MPosControllerPrinter();
        long[] results = {p.cutPaper(65), p.openDrawer(0), p.setPageMode(1), p.setPagemodePrintArea(0, 0, 8, 8),
                p.setPagemodeDirection(1), p.setPagemodePosition(0, 0), p.printLine(0, 0, 8, 8, 1),
                p.printBox(0, 0, 8, 8, 1), p.printBitmap((Bitmap) null, -2, 0, 50, false, false),
                p.printBitmap("a.png", -2, 0, 50, false, false),
                p.printPDF(context(), "a.pdf", 0, -1, 64, 0, 50, false, false),
                p.print1dBarcode("0123456789012", 104, 3, 50, 0, 0), p.printQrCode("A", 4, 0, 49, 205),
                p.printPDF417("A", 201, 0, 0, 0, 3, 1, 0), p.printDataMatrix("A", 0, 3), p.printGS1Databar("A", 131, 0, 0),
                p.printCompositeBarcode("A", 141, 0, 0), p.checkPrinterStatus(), p.checkBattStatus(),
                p.asbEnable(true), p.getASB(), p.getPrinterModel(new byte[40]), p.getFirmwareVersion(new byte[40]),
                p.getPrintBufferSize(new int[1]), p.clearPrintBuffer(new int[1]), p.directIO(bytes("0A"))};
        for (int i = 0; i < results.length; i++) {
            assertEquals("job " + i, 1006, results[i]);
        }
        assertEquals(1000, p.printText("a", null));
        // The page count gives 0 here instead of an error code.
        assertEquals(0, p.getCountPDFPages(context(), "a.pdf"));
    }

    /**
     * A bitmap by threshold and by dither, plain and compressed, from a Bitmap and from a file; PDF
     * page count, page bitmap and print. The platform's PdfRenderer cannot run under Robolectric (its
     * native PDF library is missing, and closing a file descriptor needs java.io opened to it on this
     * JDK), so the PDF jobs run against PdfRendererDouble below, up to the renderer.
     */
    @Test
    @Config(shadows = {PdfRendererDouble.class, PdfRendererDouble.Page.class, PdfRendererDouble.Descriptor.class})
    public void imageJobs() throws Exception {
        open();
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
            bitmap.setPixel(x, 1, Color.BLACK);
        }
        // Width -2 keeps the bitmap's own 16 dots, which are 2 bytes a row; each row is FF 00, the
        // left 8 dots black.
        assertEquals(0, printer.printBitmap(bitmap, -2, 1, 50, false, false));
        byte[] plain = concat("1B6101 1D763000 0200 0200 FF00 FF00");
        assertArrayEquals(plain, next());
        // Width 8 halves the 16 x 2 bitmap to 8 x 1, one byte F0 (4 black dots), sent with
        // alignment 0.
        assertEquals(0, printer.printBitmap(bitmap, 8, 0, 50, true, false));
        assertArrayEquals(concat("1B6100 1D763000 0100 0100 F0"), next());
        // The compressed form is expected as 1D 76 43 00, width 2 and height 2, a length word of
        // 5, then 5 bytes 03 FF 00 FF 00.
        assertEquals(0, printer.printBitmap(bitmap, -2, 2, 50, false, true));
        assertArrayEquals(concat("1B6102 1D764300 0200 0200 0500 03FF00FF00"), next());
        assertTrue(device().lines().contains("compressed image 16x2 dots, 4 bytes unpacked, 16 black"));
        File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The same bitmap written as PNG and printed from its path gives the same bytes as the
        // plain job.
        assertEquals(0, printer.printBitmap(file.getPath(), -2, 1, 50, false, false));
        assertArrayEquals(plain, next());
        assertEquals(1004, printer.printBitmap((Bitmap) null, -2, 1, 50, false, false));

        // Two "/Type /Page " objects; "/Type /Pages" is not counted because the space must follow
        // "Page".
        File pdf = File.createTempFile("pages", ".pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 << /Type /Pages >> << /Type /Page >> << /Type /Page >>".getBytes());
        }
        assertEquals(2, printer.getCountPDFPages(context(), pdf.getPath()));
        // A PNG does not start with %PDF, so the renderer shadow throws and the count is 0.
        assertEquals(0, printer.getCountPDFPages(context(), file.getPath()));
        Bitmap page = printer.getBitmapPDFPages(context(), pdf.getPath(), 64, 1, 50);
        // A 200 x 100 page scaled to width 64 is 100 * 64 / 200 = 32 rows; the shadow blackens
        // columns 0 to 15 (64 / 4), so column 16 is white.
        assertEquals(32, page.getHeight());
        assertEquals(Color.BLACK, page.getPixel(0, 0));
        assertEquals(Color.WHITE, page.getPixel(16, 0));
        PdfRendererDouble.opened.clear();
        // an end page past the last prints up to the last page and asks for no page beyond it
        assertEquals(0, printer.printPDF(context(), pdf.getPath(), 0, 5, 64, 0, 50, false, false));
        // End page 5 on a two-page file prints pages 0 and 1: each job has an 11-byte header with
        // width 8 bytes (64 dots) and height 32, then 8 * 32 = 256 bytes of raster.
        for (int i = 0; i < 2; i++) {
            byte[] b = next();
            assertArrayEquals(concat("1B6100 1D763000 0800 2000"), Arrays.copyOf(b, 11));
            assertEquals(11 + 8 * 32, b.length);
        }
        assertEquals(Arrays.asList(0, 1), PdfRendererDouble.opened);
        // A start page past the last page and a file that is not a PDF both give 1004; a PDF with
        // no pages gives 1027.
        assertEquals(1004, printer.printPDF(context(), pdf.getPath(), 2, -1, 64, 0, 50, false, false));
        assertEquals(1004, printer.printPDF(context(), file.getPath(), 0, -1, 64, 0, 50, false, false));
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 << /Type /Pages >>".getBytes());
        }
        assertEquals(1027, printer.printPDF(context(), pdf.getPath(), 0, -1, 64, 0, 50, false, false));
    }

    /**
     * Test double for the platform's PDF renderer: a file is a PDF when it starts with %PDF, its
     * pages are its "/Type /Page " objects, each 200 x 100 points, drawn with the left quarter black.
     */
    @Implements(PdfRenderer.class)
    public static class PdfRendererDouble {
        /**
         * Page indices passed to openPage, including out-of-range ones since an index is recorded
         * before the check; it is static, so tests clear it before use.
         */
        static final List<Integer> opened = new ArrayList<>();
        /**
         * The PdfRenderer this shadow stands for, handed to the Page constructor in openPage.
         */
        @RealObject
        private PdfRenderer real;
        private int pages;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            byte[] b = new byte[4096];
            // A single read of at most 4096 bytes; it returns -1 for an empty file, which Math.max
            // turns into empty text, rejected as not a PDF.
            int n = new FileInputStream(input.getFileDescriptor()).read(b);
            String text = new String(b, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
            if (!text.startsWith("%PDF")) {
                throw new IOException("not a PDF");
            }
            // With limit -1 split keeps trailing empty pieces, so the piece count minus one equals
            // the number of "/Type /Page " occurrences: a text with two gives 3 pieces and 2
            // pages.
            pages = text.split("/Type /Page ", -1).length - 1;
        }

        @Implementation
        protected int getPageCount() {
            return pages;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            opened.add(index);
            if (index < 0 || index >= pages) {
                throw new IllegalArgumentException("Invalid page index");
            }
            // Calls the Page(PdfRenderer, int) constructor by reflection; the Page shadow turns
            // that constructor into a no-op.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
        }

        /** Closes the file itself, without the platform's descriptor bookkeeping. */
        @Implements(ParcelFileDescriptor.class)
        public static class Descriptor extends ShadowParcelFileDescriptor {
            @Implementation
            @Override
            protected void close() throws IOException {
                // ReflectionHelpers.getField reads the shadow's private field named file; null
                // means nothing is open and close does nothing.
                Closeable file = ReflectionHelpers.getField(this, "file");
                if (file != null) {
                    file.close();
                }
            }
        }

        @Implements(PdfRenderer.Page.class)
        public static class Page {
            @Implementation
            protected void __constructor__(PdfRenderer renderer, int index) {
            }

            /**
             * Every page measures 200 x 100 whatever its index, which fixes the scaled height the
             * image tests expect.
             */
            @Implementation
            protected int getWidth() {
                return 200;
            }

            @Implementation
            protected int getHeight() {
                return 100;
            }

            /**
             * Clip, transform and mode are ignored: every row gets its first width / 4 columns set
             * black (integer division, so a 6-wide bitmap gets one column), and the rest keep the
             * bitmap's existing pixels.
             */
            @Implementation
            protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    for (int x = 0; x < bitmap.getWidth() / 4; x++) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }

            @Implementation
            protected void close() {
            }
        }
    }
}
