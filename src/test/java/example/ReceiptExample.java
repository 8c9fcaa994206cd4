/*
 * Drives the printer and NFC controllers against a hub over the network, printing results to
 * standard output instead of asserting. The printer is opened, sent a titled receipt, a barcode, a
 * QR code, a black logo and a cut, then queried for model and status. The NFC controller opens on
 * the same address and waits for one card, which arrives through a data listener. Robolectric runs
 * the main Looper only when asked, so runMainThread follows each open, each wait step and the
 * final close.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bixolon.BixolonConst;
import com.bixolon.mpos.MPosControllerNFC;
import com.bixolon.mpos.MPosControllerPrinter;
import com.bixolon.mpos.event.DataEvent;
import com.bixolon.mpos.event.DataListener;
import com.bixolon.mpos.print.FontAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One short example of the library as an app uses it: prints a receipt on the hub's receipt printer
 * over the network, reads the printer's model and status, and reads one card on the NFC reader.
 * Robolectric stands for the phone; start it from the README with the hub stand-in running, its
 * address in setting {@code hub.address} (default 127.0.0.1:9100).
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both controllers select this same address.
        String address = System.getProperty("hub.address", "127.0.0.1:9100");

        MPosControllerPrinter printer = new MPosControllerPrinter();
        printer.selectInterface(BixolonConst.MPOS_INTERFACE_WIFI, address);
        System.out.println("printer open: " + printer.openService(context));
        // Lets messages the open posted to the main Looper be handled before any print call.
        runMainThread(500);

        FontAttribute title = new FontAttribute();
        title.setAlignment(BixolonConst.MPOS_ALIGNMENT_CENTER);
        title.setBold(true);
        title.setFontSize(BixolonConst.MPOS_FONT_SIZE_WIDTH_1 | BixolonConst.MPOS_FONT_SIZE_HEIGHT_1);
        printer.printText("CORNER SHOP\n", title);
        printer.printText("Coffee          2.50\nBagel           3.10\nTotal           5.60\n", null);
        printer.print1dBarcode("0123456789", BixolonConst.MPOS_BARCODE_CODE128, 2, 60,
                BixolonConst.MPOS_ALIGNMENT_CENTER, BixolonConst.MPOS_BARCODE_TEXT_BELOW);
        printer.printQrCode("https://example.com/r/5601", 4, BixolonConst.MPOS_ALIGNMENT_CENTER,
                BixolonConst.MPOS_QRCODE_ECC_LEVEL_M, BixolonConst.MPOS_BARCODE_QRCODE_MODEL2);
        Bitmap logo = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        printer.printBitmap(logo, 64, BixolonConst.MPOS_ALIGNMENT_CENTER, 50, false, false);
        printer.cutPaper(BixolonConst.MPOS_PRINTER_FEEDCUT);

        byte[] model = new byte[32];
        printer.getPrinterModel(model);
        // Underscores and NUL bytes are removed so the unused tail of the 32-byte buffer does not
        // show in the printed model.
        System.out.println("printer model: " + new String(model, StandardCharsets.US_ASCII).replaceAll("[_\\x00]", ""));
        System.out.println("printer status: " + printer.checkPrinterStatus());

        BlockingQueue<byte[]> cards = new LinkedBlockingQueue<>();
        MPosControllerNFC nfc = new MPosControllerNFC();
        nfc.addDataListener(new DataListener() {
            @Override
            public void dataOccurred(DataEvent e) {
                cards.add(e.getData());
            }
        });
        nfc.selectInterface(BixolonConst.MPOS_INTERFACE_WIFI, address);
        System.out.println("nfc open: " + nfc.openService(context));
        runMainThread(500);
        nfc.directIO(new byte[] {0x01});
        // Each pass runs the main Looper for at least 50 ms, so the wait lasts about 100 × 50 ms =
        // 5 s at most, or ends once the listener has queued a card; the poll then waits up to one
        // more second.
        for (int i = 0; i < 100 && cards.isEmpty(); i++) {
            runMainThread(50);
        }
        byte[] card = cards.poll(1, TimeUnit.SECONDS);
        StringBuilder hex = new StringBuilder();
        // The null check in the loop guard makes a missed read print none instead of throwing.
        for (int i = 0; card != null && i < card.length; i++) {
            hex.append(String.format("%02X", card[i]));
        }
        System.out.println("card read: " + (card == null ? "none" : hex));

        nfc.closeService(0);
        printer.closeService(0);
        runMainThread(500);
    }

    /** On a phone the main thread runs by itself; under Robolectric it runs when asked. */
    private static void runMainThread(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs the Looper at least once even when ms is zero, and the 20 ms sleep
        // gives other threads time to post work between passes.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
