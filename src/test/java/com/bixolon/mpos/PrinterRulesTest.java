/*
 * Tests printer and service pieces without a hub link. Printer status frames are posted as
 * messages to the printer's handler, and the main Looper is idled so getASB can be read. Status
 * events go through an EventRunnable thread fed from a queue. ServiceManager's model and code page
 * lookups and Utility's helpers are checked directly. Tests set static fields of
 * MPosControllerDevices, such as mIsConnected and mServiceManager, so tearDown calls
 * HubFixture.reset after each test.
 */
package com.bixolon.mpos;

import static com.bixolon.mpos.HubFixture.bytes;
import static com.bixolon.mpos.HubFixture.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bixolon.mpos.event.DirectIOEvent;
import com.bixolon.mpos.event.MPosEvent;
import com.bixolon.mpos.event.StatusUpdateEvent;
import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.services.runnable.EventRunnable;
import com.bixolon.mpos.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** ASB frame decoding, the event thread, ServiceManager's printer lookups, Utility's helpers. */
@RunWith(RobolectricTestRunner.class)
public class PrinterRulesTest {

    @After
    public void tearDown() {
        HubFixture.reset(null);
    }

    /** Frames whole or split 1 + 3, other replies ignored, each condition on its change; a code page reply. */
    @Test
    public void asbFrames() {
        MPosControllerPrinter printer = new MPosControllerPrinter();
        MPosControllerDevices.mIsConnected = true;
        Handler handler = ReflectionHelpers.getField(printer, "mPrinterHandler");
        String[][] reads = {
                {"3C", "00000F"},   // cover open, split
                {"12"},             // a real-time status byte
                {"5F56312E3000"},   // a firmware reply
                {"1000000F"},       // all clear
                {"1C00000F"},       // paper empty
                {"3C00000F"},       // cover open while paper empty
                {"1000030F"},       // all clear but near end
                {"1000000F"},
                {"1020000F"},       // recovery
                {"00030F", "3C00000F"}, // a tail alone, then a whole frame
                {"10", "1000000F"}};    // a first byte alone, then a whole frame
        // Expected getASB after each read group. Replies that are not frames ("12", the firmware
        // reply) leave the last value in place. Split reads must be joined: "3C" then "00000F"
        // gives 1, the same as the whole "3C00000F". A lone tail or a lone first byte before a
        // whole frame leaves only that frame's value.
        int[] asb = {1, 1, 1, 0, 2, 1, 4, 0, 128, 1, 0};
        for (int i = 0; i < reads.length; i++) {
            for (String read : reads[i]) {
                // Message code 2 carries a read from the printer, so each chunk is decoded as if
                // it came from the device.
                handler.obtainMessage(2, bytes(read)).sendToTarget();
            }
            // Handler messages run only when the Looper is idled, so this must come before the
            // assert.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("read " + i, asb[i], printer.getASB());
        }
        // a code page reply while the code page is asked for
        String[] page = new String[1];
        // The subclass records the name it is given. "PC850" shows that the handler strips the
        // leading '_' and the trailing NUL before it calls setCodepage.
        MPosControllerDevices.mServiceManager = new ServiceManager(context(), handler) {
            @Override
            public void setCodepage(String name) {
                page[0] = name;
            }
        };
        MPosControllerDevices.mServiceManager.setProcess(1013);
        handler.obtainMessage(2, "_PC850\0".getBytes()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PC850", page[0]);
    }

    /**
     * The event thread: busy from cover open or paper out until the condition clears; it outlives
     * an event of a printer without callbacks. countDown returns at once in async mode.
     */
    @Test
    public void eventThreadAndCountDown() throws Exception {
        MPosControllerPrinter printer = new MPosControllerPrinter();
        // The printer is given callbacks so that its status events reach the listener.
        ReflectionHelpers.setField(printer, "eventCallbacks", printer.createEventCallbacks());
        HubFixture.Listener events = new HubFixture.Listener();
        printer.addStatusUpdateListener(events);
        BlockingQueue<MPosEvent> queue = new LinkedBlockingQueue<>();
        Thread thread = new Thread(new EventRunnable(queue));
        thread.start();
        // The fresh printer here has no callbacks. If this event stopped the thread, the status
        // waits below would not get their events.
        queue.put(new DirectIOEvent(new MPosControllerPrinter(), bytes("00")));
        // Statuses 1 and 2 leave isBusy true until a 0 follows. Each status is followed by 2001 to
        // show that both events passed through in order.
        int[] status = {1, 0, 2, 0};
        for (int s : status) {
            queue.put(new StatusUpdateEvent(printer, s));
            queue.put(new StatusUpdateEvent(printer, 2001));
            assertEquals(s, events.nextStatus());
            assertEquals(2001, events.nextStatus());
            assertEquals(s != 0, EventRunnable.isBusy());
        }
        thread.interrupt();
        for (boolean async : new boolean[]{true, false}) {
            printer.setAsyncMode(async);
            // countDown runs on its own thread with a 3-second join, so a call that blocks fails
            // the assert instead of hanging the test.
            Thread countDown = new Thread(printer::countDown);
            countDown.start();
            countDown.join(3000);
            assertFalse(countDown.isAlive());
        }
    }

    /** Model names (as the printer sends them, after '_', or bare), head widths and code page names. */
    @Test
    public void serviceManagerLookups() {
        ServiceManager sm = new ServiceManager(context(), new Handler(Looper.getMainLooper()));
        // Before any model is set, the width is 384.
        assertEquals(384, sm.getMaxWidth());
        // Columns: the reply string, the model name, the width and the model number. An unknown
        // "_SRP-999" keeps its '_' and gets 384 and 1001, the same as BGT-100P. A trailing NUL is
        // dropped.
        String[][] models = {{"_SPP-R200II", "SPP-R200II", "384", "2002"}, {"_SPP-R200III", "SPP-R200III", "384", "2003"},
                {"_SRP-F310", "SRP-F310", "512", "70310"}, {"_SRP-F310II", "SRP-F310II", "512", "703102"},
                {"_SRP-F312", "SRP-F312", "576", "70312"}, {"_SRP-350III", "SRP-350III", "512", "3503"},
                {"_SRP-352plusIII", "SRP-352plusIII", "576", "352433"}, {"_SPP-R400", "SPP-R400", "832", "400"},
                {"_SRP-383", "SRP-383", "864", "383"}, {"_SRP-275", "SRP-275", "400", "275"},
                {"_SRP-F313II", "SRP-F313II", "604", "703132"}, {"_BGT-100P_Printer", "BGT-100P_Printer", "384", "1001"},
                {"_SRP-999", "_SRP-999", "384", "1001"}, {"SPP-R200III", "SPP-R200III", "384", "2003"},
                {"_SPP-R200II\0", "SPP-R200II", "384", "2002"}};
        for (String[] m : models) {
            sm.setPrinterModel(m[0]);
            assertEquals(m[1], sm.getModelName());
            assertEquals(m[0], Integer.parseInt(m[2]), sm.getMaxWidth());
            assertEquals(m[0], Integer.parseInt(m[3]), (int) ReflectionHelpers.getField(sm, "mPrinterModel"));
        }
        // "_UNKNOWN" expects 42, the same as KHMER before it, so this row cannot tell a kept value
        // from a default.
        String[][] pages = {{"_PC850\0", "2"}, {"_WPC1253\0", "24"}, {"_FARSI\0", "27"}, {"_KHMER\0", "42"},
                {"_UNKNOWN\0", "42"}, {"_PC437\0", "0"}};
        for (String[] p : pages) {
            sm.setCodepage(p[0]);
            assertEquals(p[0], Integer.parseInt(p[1]), sm.getCodepage());
        }
    }

    @Test
    public void utilityHelpers() {
        assertEquals("0a ff", Utility.toHexString(bytes("0AFF")));
        assertEquals("0aff", Utility.toHexStringNoSpace(bytes("0AFF")));
        // An empty array gives null, not an empty string.
        assertNull(Utility.toHexString(new byte[0]));
        assertNull(Utility.toHexStringNoSpace(null));
        // stringToHex gives each character's ASCII code: '5' is 35 and 'a' is 61.
        assertEquals("3561", Utility.stringToHex("5a"));
        // The end index is exclusive, so 1 to 3 takes the bytes at indexes 1 and 2.
        assertArrayEquals(bytes("0203"), Utility.copyOfRange(bytes("01020304"), 1, 3));
        // The 24 bytes form eight triples. The byte at 3k+2 of triple k (0x05, then 0x12 to 0x18)
        // leads to output byte k.
        byte[] pdu = new byte[24];
        pdu[0] = 0x10;
        for (int k = 0; k < 8; k++) {
            pdu[3 * k + 2] = (byte) (0x11 + k);
        }
        pdu[2] = 0x05;
        assertArrayEquals(bytes("F5 02 03 04 05 06 07 08"), Utility.decodeKey(pdu));
        // 23 bytes is one short of eight triples, so decodeKey returns null.
        assertNull(Utility.decodeKey(new byte[23]));
        // A binary that cannot be found gives null rather than an exception.
        assertNull(Utility.getBinary(context(), "missing.bin"));
    }
}
