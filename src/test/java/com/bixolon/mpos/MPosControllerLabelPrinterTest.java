package com.bixolon.mpos;

import static com.bixolon.mpos.HubFixture.context;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bixolon.mpos.connectivity.ConnectivityHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import hub.HubStandIn;

/** The label printer (device 1) over a network link to the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MPosControllerLabelPrinterTest {

    private final Properties settings = new Properties();
    private final HubFixture.Listener events = new HubFixture.Listener();
    private HubStandIn hub;
    private MPosControllerLabelPrinter label;

    @After
    public void tearDown() {
        HubFixture.reset(hub);
    }

    /** Starts the stand-in with the label printer attached and opens the label printer on it. */
    private void open() throws Exception {
        startHub("1");
        label = HubFixture.track(new MPosControllerLabelPrinter());
        label.addStatusUpdateListener(events);
        assertEquals(0, label.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, label.openService(context()));
        assertTrue(label.isOpen()); // issue 17: at once, before the Looper delivers 1002
        assertEquals(1, label.openService(context()));
        assertEquals(2001, events.nextStatus());
    }

    private void startHub(String devices) throws Exception {
        settings.setProperty("hub.port", "0");
        settings.setProperty("hub.devices", devices);
        hub = new HubStandIn(settings);
        hub.start();
    }

    /** The payloads the label printer received, once there are n of them (up to 3 s). */
    private List<String> received(int n) throws InterruptedException {
        for (int i = 0; i < 150 && hub.received(1).size() < n; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50); // lets a payload too many show
        List<String> lines = new ArrayList<>();
        for (byte[] b : hub.received(1)) {
            lines.add(new String(b, StandardCharsets.ISO_8859_1));
        }
        return lines;
    }

    @Test
    public void openPrinterCommandsRefusedArgumentAndClose() throws Exception {
        open();
        assertTrue(label.isOpen());
        assertEquals(0, label.initializePrinter());
        assertEquals(0, label.printerInformation(null));
        assertEquals(0, label.bufferClear(null));
        assertEquals(0, label.printBuffer(3));
        assertEquals(0, label.printRawData(new byte[]{0x1B, 'X'}));
        // a text width of 7 is out of range: refused, and nothing is sent
        assertEquals(0, label.drawTextDeviceFont("AB", 10, 20, '0', 7, 1, 0, 0, false, false, false, 0));
        assertEquals(0, label.initializePrinter());
        assertEquals(asList("@\r\n", "PI\r\n", "CB\r\n", "P3,3\r\n", "\u001BX", "@\r\n"), received(6));
        // issue 22: a job's countDown in the default synchronous mode waited for a latch none queued
        Thread countDown = new Thread(label::countDown);
        countDown.setDaemon(true);
        countDown.start();
        countDown.join(1000);
        assertFalse(countDown.isAlive());

        assertEquals(0, label.closeService(0));
        assertEquals(2000, events.nextStatus());
        assertFalse(label.isOpen());
        assertEquals(1006, label.initializePrinter());
    }

    @Test
    public void textBlockCircleAndSettings() throws Exception {
        open();
        label.drawTextDeviceFont("AB", 10, 20, '0', 1, 1, 90, 0, false, true, false, 1);
        label.drawTextVectorFont("AB", 10, 20, 'U', 20, 20, 0, 0, false, true, false, true, 2);
        label.drawBlock(0, 0, 100, 50, "B", 3);
        label.drawCircle(10, 20, 2, 3);
        label.setCharacterSet(0, 1);
        label.setPrintingType('d');
        label.setMarginValue(10, 20);
        label.setBackFeedOption(true, 5);
        label.setLength(400, 0, 'G', 0);
        label.setWidth(384);
        label.setBufferMode(true);
        label.setSpeed(3);
        label.setDensity(10);
        label.setOrientation('T');
        label.setOffset(-5);
        label.setCutterPosition(7);
        label.setAutoCutter(true, 2);
        label.setTextEncoding(437); // the encoding is class-wide; setCharacterSet changed it
        assertEquals(asList("T10,20,0,1,1,C90,0,N,B,L,'AB'\r\n", "V10,20,U,20,20,0,B,N,N,0,C,1,'AB'\r\n",
                "BD0,0,100,50,B,3\r\n", "CD10,20,2,3\r\n", "CS1,0\r\n", "STd\r\n", "SM10,20\r\n", "SF1,5\r\n",
                "SL400,0,G,\r\n", "SW384\r\n", "SB1\r\n", "SS3\r\n", "SD10\r\n", "SOT\r\n", "SA-5\r\n",
                "TA7\r\n", "CUTy,2\r\n"), received(17));
    }

    @Test
    public void everyBarcodeKind() throws Exception {
        open();
        label.drawBarcode1D("1234", 10, 20, 0, 2, 3, 50, 1, -1, 0);
        label.drawBarcodeMaxiCode("ABC", 10, 20, 2);
        label.drawBarcodePDF417("ABC", 10, 20, 3, 10, 0, 0, true, 0, 2, 4, 0);
        label.drawBarcodeQRCode("ABC", 10, 20, 2, 2, 'M', 0);
        label.drawBarcodeDataMatrix("ABC", 10, 20, 2, false, 0);
        label.drawBarcodeAztec("ABC", 10, 20, 2, false, 0, false, 1, "T", 0);
        label.drawBarcodeCode49("ABC", 10, 20, 2, 3, 50, 0, 0, 0);
        label.drawBarcodeCodaBlock("ABC", 10, 20, 2, 3, 50, true, 2, 'A', 1);
        label.drawBarcodeMicroPDF("ABC", 10, 20, 2, 1, 0, 0);
        label.drawBarcodeIMB("0123456709498765432101234567891", 10, 20, true, 0);
        label.drawBarcodeMSI("1234", 10, 20, 2, 3, 50, 0, true, 0, 0);
        label.drawBarcodePlessey("1234", 10, 20, 2, 3, 50, true, 0, 0);
        label.drawBarcodeTLC39("123456", 10, 20, 2, 3, 50, 1, 1, 0);
        label.drawBarcodeRSS("1234567", 10, 20, 0, 2, 1, 2, 0, 0);
        assertEquals(asList("B110,20,0,2,3,50,0,1,'1234'\r\n", "B210,20,M,2,'ABC'\r\n",
                "B210,20,P,3,10,0,0,1,0,2,4,0,'ABC'\r\n", "B210,20,Q,2,M,2,0,'ABC'\r\n",
                "B210,20,D,2,N,0,'ABC'\r\n", "B210,20,A,2,0,0,0,1,T,0,'ABC'\r\n",
                "B210,20,F,2,3,50,0,0,0,'ABC'\r\n", "B210,20,C,2,3,50,0,2,65,1,0,'ABC'\r\n",
                "B210,20,B,2,1,0,0,'ABC'\r\n", "B310,20,I,0,1,'0123456709498765432101234567891'\r\n",
                "B310,20,M,2,3,50,0,1,0,0,'1234'\r\n", "B310,20,P,2,3,50,1,0,0,'1234'\r\n",
                "B310,20,T,2,3,50,1,1,0,'123456'\r\n", "B310,20,R,0,2,1,2,0,0,'1234567'\r\n"), received(14));
    }

    @Test
    public void statusModelFirmwareAndDirectIOEvents() throws Exception {
        settings.setProperty("label.printState", "0x40");
        settings.setProperty("label.model", "LP-TEST");
        settings.setProperty("label.firmware", "V1.23");
        open();
        // ^cu finds no fault, so ^cp is asked: printing
        assertEquals(128, label.checkPrinterStatus());
        settings.setProperty("label.status", "0xA4");
        // paper empty (1), cutter jam (4), ribbon end (32)
        assertEquals(37, label.checkPrinterStatus());
        assertEquals("LP-TEST\r\n", label.getModelName());
        assertEquals("V1.23\r\n", label.getFirmwareVersion());
        assertEquals(asList("^cu", "^cp", "^cu", "^PI0\r\n", "^PI2\r\n"), received(5));

        HubFixture.idle(100); // the Looper hands the label printer the replies above
        BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        label.addDirectIOListener(e -> replies.add(e.getData()));
        assertEquals(0, label.directIO("^PI0\r\n".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals("LP-TEST\r\n".getBytes(StandardCharsets.US_ASCII), HubFixture.await(replies));
    }

    @Test
    public void imagesFromBitmapAndFile() throws Exception {
        open();
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        BufferedImage image = new BufferedImage(16, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            bitmap.setPixel(x, 0, x < 8 ? Color.BLACK : Color.WHITE);
            bitmap.setPixel(x, 1, x < 8 ? Color.WHITE : Color.BLACK);
            image.setRGB(x, 0, x < 8 ? 0 : 0xFFFFFF);
            image.setRGB(x, 1, x < 8 ? 0xFFFFFF : 0);
        }
        File file = File.createTempFile("label", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // width -2: the bitmap's own width
        label.drawImage(bitmap, 10, 300, -2, 50, false);
        label.drawImageFile(file.getPath(), 10, 300, 16);
        // LC R, raw, x, y, width in bytes, height (each low byte first), then the rows
        String lc = "LCR\0\n\0\u002C\u0001\u0002\0\u0002\0\u00FF\0\0\u00FF\r\n";
        assertEquals(asList(lc, lc), received(2));
    }

    /**
     * Robolectric cannot open or render a PDF, so the PDF jobs run up to the renderer against the
     * receipt printer test's PdfRendererDouble: pages of 200 x 100 points, the left quarter black.
     */
    private String pdf(int pages) throws Exception {
        MPosControllerPrinterTest.PdfRendererDouble.opened.clear();
        File file = File.createTempFile("label", ".pdf");
        file.deleteOnExit();
        StringBuilder text = new StringBuilder("%PDF-1.4 << /Type /Pages >>");
        for (int i = 0; i < pages; i++) {
            text.append(" << /Type /Page >>");
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.ISO_8859_1));
        return file.getPath();
    }

    /** A page at width 16: one image of 2 bytes by 8 rows at 0,0, 4 black dots a row. */
    private static final String PAGE = "LCR\0\0\0\0\0\u0002\0\u0008\0" + "\u00F0\0".repeat(8) + "\r\n";

    @Test
    @Config(shadows = {MPosControllerPrinterTest.PdfRendererDouble.class,
            MPosControllerPrinterTest.PdfRendererDouble.Page.class,
            MPosControllerPrinterTest.PdfRendererDouble.Descriptor.class})
    public void pdfPages() throws Exception {
        open();
        String pdf = pdf(2);
        assertEquals(2, label.getCountPDFPages(context(), pdf));
        assertEquals(1004, label.printPDF(context(), "label.txt", 0, -1, 16, 50, false, false));
        assertEquals(0, label.printPDF(context(), pdf, 0, -1, 16, 50, false, false));
        assertEquals(asList(0, 1), MPosControllerPrinterTest.PdfRendererDouble.opened);
        assertEquals(asList(PAGE, PAGE), received(2));
    }

    /** printPDF turned an end page past the last into the page count and asked for that page. */
    @Test
    @Config(shadows = {MPosControllerPrinterTest.PdfRendererDouble.class,
            MPosControllerPrinterTest.PdfRendererDouble.Page.class,
            MPosControllerPrinterTest.PdfRendererDouble.Descriptor.class})
    public void pdfEndPastTheLastPage() throws Exception {
        open();
        assertEquals(0, label.printPDF(context(), pdf(2), 1, 5, 16, 50, false, false));
        assertEquals(asList(1), MPosControllerPrinterTest.PdfRendererDouble.opened);
        assertEquals(asList(PAGE), received(1));
    }

    /** Issue 13: the text after setCharacterSet was encoded by the table index, not its code page. */
    @Test
    public void textInTheCharacterSetsPage() throws Exception {
        open();
        label.setCharacterSet(6, 3); // CP1252
        label.drawTextDeviceFont("café", 10, 20, '0', 1, 1, 0, 0, false, false, false, 0);
        label.setCharacterSet(1, 3); // CP850
        label.drawTextDeviceFont("café", 10, 20, '0', 1, 1, 0, 0, false, false, false, 0);
        label.setTextEncoding(437); // the encoding is class-wide
        assertEquals(asList("CS3,6\r\n", "T10,20,0,1,1,0,0,N,N,F,'caf\u00E9'\r\n", "CS3,1\r\n",
                "T10,20,0,1,1,0,0,N,N,F,'caf\u0082'\r\n"), received(4));
    }

    /** Issue 13: the second status stage assigned its flags, so 0xC0 gave 128 and lost the 64. */
    @Test
    public void secondStatusStageAddsItsFlags() throws Exception {
        settings.setProperty("label.printState", "0xC0");
        open();
        assertEquals(192, label.checkPrinterStatus());
    }

    /** drawTextDeviceFont with a justification other than 0 or 1 threw BufferOverflowException. */
    @Test
    public void deviceFontCentredOrUnderlined() throws Exception {
        open();
        assertEquals(0, label.drawTextDeviceFont("AB", 10, 20, '0', 1, 1, 0, 0, false, false, false, 2));
        assertEquals(0, label.drawTextDeviceFont("AB", 10, 20, '0', 1, 1, -90, 0, true, false, true, 2));
        assertEquals(asList("T10,20,0,1,1,0,0,N,N,,'AB'\r\n", "T10,20,0,1,1,E-90,0,R,N,R,'AB'\r\n"), received(2));
    }

    /** drawTextVectorFont sent a 0 byte after the terminator, and threw for a negative rotation. */
    @Test
    public void vectorFontLengthAndNegativeRotation() throws Exception {
        open();
        assertEquals(0, label.drawTextVectorFont("AB", 10, 20, 'U', 20, 20, 0, 0, false, false, false, false, 0));
        assertEquals(0, label.drawTextVectorFont("AB", 10, 20, 'U', 20, 20, -90, 1, true, false, true, false, 3));
        assertEquals(asList("V10,20,U,20,20,0,N,N,N,0,L,0,'AB'\r\n", "V10,20,U,20,20,E-90,N,R,I,1,,0,'AB'\r\n"),
                received(2));
    }

    /** drawBlock never tested "S", so the slope option sent nothing. */
    @Test
    public void blockSlope() throws Exception {
        open();
        assertEquals(0, label.drawBlock(0, 0, 100, 50, "S", 3));
        assertEquals(asList("BD0,0,100,50,S,3\r\n"), received(1));
    }

    /**
     * Issue 11: both openService overloads join a link the receipt printer opened, with the label
     * printer's own events; closing frees only its slot, and it opens again.
     */
    @Test
    public void openOnALinkAnotherControllerOpened() throws Exception {
        startHub("10,1");
        MPosControllerPrinter printer = new MPosControllerPrinter();
        assertEquals(0, printer.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, printer.openService(context()));
        label = new MPosControllerLabelPrinter();
        assertEquals(0, label.selectInterface(1, HubFixture.network(hub)));
        label.addStatusUpdateListener(events);
        BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        label.addDirectIOListener(e -> replies.add(e.getData()));
        for (int i = 0; i < 2; i++) {
            assertEquals(0, i == 0 ? label.openService(context()) : label.openService(1, context()));
            assertTrue(label.isOpen());
            assertEquals(1, i == 0 ? label.openService(context()) : label.openService(1, context()));
            assertEquals(2001, events.nextStatus());
            assertEquals(0, label.directIO("^PI0\r\n".getBytes(StandardCharsets.US_ASCII)));
            assertArrayEquals("LABEL-STANDIN\r\n".getBytes(StandardCharsets.US_ASCII), HubFixture.await(replies));
            assertEquals(0, label.closeService(0));
            assertFalse(label.isOpen());
            assertNull(ConnectivityHandler.connectListHandlerObj[1]);
        }
        printer.closeService(0);
        assertFalse(MPosControllerDevices.mIsConnected);
    }
}
