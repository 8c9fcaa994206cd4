package com.bixolon.mpos;

import static com.bixolon.mpos.HubFixture.bytes;
import static com.bixolon.mpos.HubFixture.context;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bixolon.mpos.service.ServiceManager;
import com.bixolon.mpos.utility.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** ASB frame decoding, ServiceManager's printer lookups, Utility's helpers. */
@RunWith(RobolectricTestRunner.class)
public class PrinterRulesTest {

    @After
    public void tearDown() {
        HubFixture.reset(null);
    }

    /** Frames whole or split 1 + 3, other replies ignored, each condition on its change. */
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
                {"1020000F"}};      // recovery
        int[] asb = {1, 1, 1, 0, 2, 1, 4, 0, 128};
        for (int i = 0; i < reads.length; i++) {
            for (String read : reads[i]) {
                handler.obtainMessage(2, bytes(read)).sendToTarget();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("read " + i, asb[i], printer.getASB());
        }
    }

    /** Model names (as the printer sends them, after '_'), head widths and code page names. */
    @Test
    public void serviceManagerLookups() {
        ServiceManager sm = new ServiceManager(context(), new Handler(Looper.getMainLooper()));
        assertEquals(384, sm.getMaxWidth());
        String[][] models = {{"_SPP-R200II", "SPP-R200II", "384", "2002"}, {"_SPP-R200III", "SPP-R200III", "384", "2003"},
                {"_SRP-F310", "SRP-F310", "512", "70310"}, {"_SRP-F310II", "SRP-F310II", "512", "703102"},
                {"_SRP-F312", "SRP-F312", "576", "70312"}, {"_SRP-350III", "SRP-350III", "512", "3503"},
                {"_SRP-352plusIII", "SRP-352plusIII", "576", "352433"}, {"_SPP-R400", "SPP-R400", "832", "400"},
                {"_SRP-383", "SRP-383", "864", "383"}, {"_SRP-275", "SRP-275", "400", "275"},
                {"_SRP-F313II", "SRP-F313II", "604", "703132"}, {"_BGT-100P_Printer", "BGT-100P_Printer", "384", "1001"},
                {"_SRP-999", "_SRP-999", "384", "1001"}};
        for (String[] m : models) {
            sm.setPrinterModel(m[0]);
            assertEquals(m[1], sm.getModelName());
            assertEquals(m[0], Integer.parseInt(m[2]), sm.getMaxWidth());
            assertEquals(m[0], Integer.parseInt(m[3]), (int) ReflectionHelpers.getField(sm, "mPrinterModel"));
        }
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
        assertNull(Utility.toHexString(new byte[0]));
        assertNull(Utility.toHexStringNoSpace(null));
        assertEquals("3561", Utility.stringToHex("5a"));
        assertArrayEquals(bytes("0203"), Utility.copyOfRange(bytes("01020304"), 1, 3));
        byte[] pdu = new byte[24];
        pdu[0] = 0x10;
        for (int k = 0; k < 8; k++) {
            pdu[3 * k + 2] = (byte) (0x11 + k);
        }
        pdu[2] = 0x05;
        assertArrayEquals(bytes("F5 02 03 04 05 06 07 08"), Utility.decodeKey(pdu));
        assertNull(Utility.decodeKey(new byte[23]));
        assertNull(Utility.getBinary(context(), "missing.bin"));
    }
}
