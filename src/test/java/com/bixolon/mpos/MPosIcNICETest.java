package com.bixolon.mpos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import hub.HubStandIn;
import hub.IcCardReaderDevice;

/** The IC-card reader jobs, through the hub link to the hub stand-in with a reader at id 11. */
@RunWith(RobolectricTestRunner.class)
public class MPosIcNICETest {

    private final Properties p = new Properties();
    private HubStandIn hub;
    private MPosIcNICE nice;
    private final LinkedBlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();

    private static byte[] hex(String s) {
        return HubStandIn.parseHex(s);
    }

    @Before
    public void openReader() throws Exception {
        p.setProperty("hub.port", "0");
        p.setProperty("hub.devices", "11");
        p.setProperty("ic.info", "READER 2.0");
        p.setProperty("ic.dik", "A1A2A3A4A5A6A7A8");
        p.setProperty("ic.sessionKey", "000102030405060708090A0B0C0D0E0F");
        p.setProperty("ic.rnd", "1122334455667788");
        p.setProperty("ic.ksnKey", "F0E0D0C0B0A090807060504030201000");
        p.setProperty("ic.sync", "5A5A0102A5A50304");
        byte[] credit = new byte[119];
        Arrays.fill(credit, (byte) 0x9F);
        p.setProperty("ic.credit", hexString(credit));
        p.setProperty("ic.second", "9F2701409F3602001A");
        p.setProperty("ic.integrity", "4F4B");
        p.setProperty("ic.fallback", "46420001");
        p.setProperty("ic.cancel", "CC");
        hub = new HubStandIn(p);
        hub.start();

        nice = new MPosIcNICE();
        nice.addStatusUpdateListener(e -> statuses.add(e.getStatus()));
        assertEquals(0, nice.selectInterface(1, "127.0.0.1:" + hub.port()));
        // Open: the device search asks the hub for its devices and takes the reader at 11.
        assertEquals(0, nice.openService(RuntimeEnvironment.getApplication()));
        assertEquals(11, nice.getDeviceId());
        assertArrayEquals(new byte[]{0x00}, hub.received(0).get(0));
        assertEquals(2001, nextStatus());
        assertTrue(nice.isOpen());
    }

    @After
    public void closeReader() {
        if (nice.isOpen()) {
            nice.closeService(0);
        }
        hub.stop();
    }

    /** Runs the main Looper until a status event reaches the listener. */
    private int nextStatus() throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Integer s = statuses.poll(50, TimeUnit.MILLISECONDS);
            if (s != null) {
                return s;
            }
        }
        return -1;
    }

    private static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private byte[] lastFrame() {
        List<byte[]> frames = hub.received(10);
        return frames.get(frames.size() - 1);
    }

    @Test
    public void systemInformationCardEventsAndClose() throws Exception {
        byte[] info = new byte[128];
        assertEquals(0, nice.getSystemInformation(info));
        assertArrayEquals(hex("00" + hexString("READER 2.0".getBytes())), Arrays.copyOf(info, 11));

        IcCardReaderDevice reader = (IcCardReaderDevice) hub.device(11);
        // An eight-byte chunk, a frame of another code and a partial frame leave detection working.
        nice.isDetectedIcCard(hex("1F54000900020004"));
        nice.isDetectedIcCard(hex("1F54000900020004D6585858 0300"));
        reader.sendCard(true);
        assertEquals(1003, nextStatus());
        nice.isDetectedIcCard(hex("1F54000900020004D649"));
        reader.sendCard(false);
        assertEquals(1002, nextStatus());

        assertEquals(0, nice.closeService(0));
        assertFalse(nice.isOpen());
        assertEquals(1006, nice.getSystemInformation(info));
    }

    @Test
    public void keysCertificationAndTransactions() throws Exception {
        // A phone set to Persian still sends the parameter count in ASCII digits.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            assertEquals(0, nice.reset(3));
        } finally {
            Locale.setDefault(locale);
        }
        assertArrayEquals(hex("1F54000600 02 32 0001 03 32"), lastFrame());
        assertEquals(1004, nice.reset(10));

        byte[] info = new byte[32];
        assertEquals(0, nice.DIKDownload(hex("0102030405"), info));
        assertArrayEquals(hex("A1A2A3A4A5A6A7A8"), Arrays.copyOf(info, 8));

        byte[] key = new byte[16];
        assertEquals(0, nice.createMessageSessionKey(hex("1112131415161718"), key));
        assertArrayEquals(hex("000102030405060708090A0B0C0D0E0F"), key);
        byte[] rnd = new byte[8];
        assertEquals(0, nice.initializeCertification(hex("001122334455"), rnd));
        assertArrayEquals(hex("1122334455667788"), rnd);
        assertEquals(0, nice.completeCertification(hex("0A0B0C0D"), key));
        assertArrayEquals(hex("F0E0D0C0B0A090807060504030201000"), key);
        assertArrayEquals(hex("1F54000B00 02 A0 0006 4633 0A0B0C0D D1"), lastFrame());

        assertEquals(0, nice.safeCardKeySync(hex("0102030405060708"), info));
        assertArrayEquals(hex("5A5A0102A5A50304"), Arrays.copyOf(info, 8));
        // 150 parameters: n = 155 little-endian, the count 150 in packed decimal, the LRC at the end.
        byte[] params = new byte[150];
        Arrays.fill(params, (byte) 0x11);
        params[0] = 0x5A;
        assertEquals(0, nice.safeCardKeyDownload(params));
        byte[] frame = lastFrame();
        assertEquals(160, frame.length);
        assertArrayEquals(hex("1F54009B00 02 6B 0150 5A"), Arrays.copyOf(frame, 10));
        assertEquals((byte) (0x02 ^ 0x6B ^ 0x01 ^ 0x50 ^ 0x5A ^ 0x11), frame[159]);

        // A 120-byte reply (count 0120 in packed decimal) comes back without its status byte.
        byte[] resp = new byte[1024];
        assertEquals(0, nice.creditTransaction("00AMOUNT".getBytes(), resp));
        byte[] credit = new byte[119];
        Arrays.fill(credit, (byte) 0x9F);
        assertArrayEquals(credit, Arrays.copyOf(resp, 119));
        assertEquals(0, nice.secondGenerate(hex("8A023030"), resp));
        assertArrayEquals(hex("9F2701409F3602001A"), Arrays.copyOf(resp, 9));
        assertEquals(0, nice.checkIntegrity(resp));
        assertArrayEquals(hex("4F4B"), Arrays.copyOf(resp, 2));
        assertEquals(0, nice.fallbackTransaction("00FB".getBytes(), resp));
        assertArrayEquals(hex("46420001"), Arrays.copyOf(resp, 4));
        assertEquals(0, nice.cancelTransaction(resp));
        assertArrayEquals(hex("00CC"), Arrays.copyOf(resp, 2));
    }

    /** Replies of 16 and 253 data bytes (status included) put 0x15 and 0x02 in the header's length byte. */
    @Test
    public void replyLengthsThatLookLikeProtocolBytes() throws Exception {
        p.setProperty("ic.dik", "A1A2A3A4A5A6A7A8A9AAABACADAEAF");
        byte[] info = new byte[32];
        assertEquals(0, nice.DIKDownload(hex("0102030405"), info));
        assertArrayEquals(hex("A1A2A3A4A5A6A7A8A9AAABACADAEAF"), Arrays.copyOf(info, 15));

        byte[] fallback = new byte[252];
        Arrays.fill(fallback, (byte) 0x46);
        p.setProperty("ic.fallback", hexString(fallback));
        byte[] resp = new byte[512];
        assertEquals(0, nice.fallbackTransaction("00FB".getBytes(), resp));
        assertArrayEquals(fallback, Arrays.copyOf(resp, 252));
    }

    /** On status 0 the credit reply leaves its data, without the status byte, and nothing after it. */
    @Test
    public void creditReplyWithoutStaleByte() throws Exception {
        p.setProperty("ic.credit", "9F02AABB");
        byte[] resp = new byte[16];
        Arrays.fill(resp, (byte) 0xEE);
        assertEquals(0, nice.creditTransaction("00AMOUNT".getBytes(), resp));
        assertArrayEquals(hex("9F02AABB EEEE"), Arrays.copyOf(resp, 6));
    }

    /**
     * A cancel reply caught during a transaction: the credit gets the result frame that follows it
     * (a chunk cut before that frame's length fails), and each later command reads its own reply.
     */
    @Test
    public void cancelCaughtDuringTransaction() throws Exception {
        LinkedBlockingQueue<byte[]> script = new LinkedBlockingQueue<>();
        // The chunk in the script takes the place of the reader's reply to the next command.
        MPosControllerDevices.getServiceManager().setReaderQueue(new LinkedBlockingQueue<byte[]>() {
            @Override
            public byte[] poll(long t, TimeUnit u) throws InterruptedException {
                byte[] reply = super.poll(t, u);
                return reply != null && !script.isEmpty() ? script.poll() : reply;
            }
        });
        String cancel = "1F54000600 02 40 0001 00 43";
        script.add(hex(cancel + "1F54000F00 02 6C"));
        byte[] resp = new byte[16];
        assertEquals(1017, nice.creditTransaction("00AMOUNT".getBytes(), resp));

        script.add(hex(cancel + "1F54000F00 02 6C 0010 CD 010203040506070809 B2"));
        Arrays.fill(resp, (byte) 0xEE);
        assertEquals(0xCD, nice.creditTransaction("00AMOUNT".getBytes(), resp));
        assertArrayEquals(hex("CD 010203040506070809 EEEE"), Arrays.copyOf(resp, 12));
        byte[] info = new byte[128];
        assertEquals(0, nice.getSystemInformation(info));
        assertArrayEquals(hex("00" + hexString("READER 2.0".getBytes())), Arrays.copyOf(info, 11));

        script.add(hex(cancel + "1F54000F00 02 6E 0010 CD 010203040506070809 B2"));
        nice.fallbackTransaction("00FB".getBytes(), resp);
        info = new byte[128];
        assertEquals(0, nice.getSystemInformation(info));
        assertArrayEquals(hex("00" + hexString("READER 2.0".getBytes())), Arrays.copyOf(info, 11));
    }

    /** A hub that lists no attached device: the open fails, nothing is open, and a close is harmless. */
    @Test
    public void openWithNoDeviceAttached() throws Exception {
        nice.closeService(0);
        hub.stop();
        p.setProperty("hub.devices", "0");
        hub = new HubStandIn(p);
        hub.start();
        nice = new MPosIcNICE();
        assertEquals(0, nice.selectInterface(1, "127.0.0.1:" + hub.port()));
        assertEquals(1005, nice.openService(RuntimeEnvironment.getApplication()));
        assertFalse(nice.isOpen());
        assertEquals(0, nice.closeService(0));
    }

    /**
     * The three SEED keys put the key (K) and vector (V) halves in their own block orders; each
     * order here rebuilds the plain block of the RFC 4269 vector with key 4706..85.
     */
    @Test
    public void seedComputedKeys() {
        byte[] seed = hex("4706480851E61BE85D74BFB3FD956185");
        byte[] expected = hex("EE54D13EBCAE706D226BC3142CD40D4A");
        byte[] out = new byte[16];
        // Plain block 83A2F8A2 88641FB9 A4E9A5CC 2F131C7D.
        // Message session key 2: V0-3 K4-7 K0-3 V4-7.
        assertEquals(0, nice.createMessageSessionKey2(hex("A4E9A5CC88641FB9"), hex("83A2F8A22F131C7D"), seed, out));
        assertArrayEquals(expected, out);
        // Authentication session key: V0-3 K4-7 V4-7 K0-3.
        out = new byte[16];
        assertEquals(0, nice.createAuthenticationSessionKey(hex("2F131C7D88641FB9"), hex("83A2F8A2A4E9A5CC"), seed, out));
        assertArrayEquals(expected, out);
        // Encrypted RND: K0-3 V4-7 K4-7 V0-3.
        out = new byte[16];
        assertEquals(0, nice.createEncryptedRND(hex("83A2F8A2A4E9A5CC"), hex("2F131C7D88641FB9"), seed, out));
        assertArrayEquals(expected, out);
        assertEquals(1004, nice.createEncryptedRND(new byte[7], new byte[8], seed, out));
    }
}
