package com.bixolon.mpos.connectivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bixolon.mpos.MPosControllerDevices;
import com.bixolon.mpos.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The rules the hub link rests on: framing on the wire, reassembly and routing of replies by
 * device ID and process code, the connected list and its slots, and the link states.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityRulesTest {

    private final LinkedBlockingQueue<byte[]> readerQueue = new LinkedBlockingQueue<>();
    private final Recorder serviceHandler = new Recorder();
    private ServiceManager serviceManager;
    private ConnectivityManager manager;

    /** A handler on the main Looper that records (what, arg1, obj) of each message. */
    private static class Recorder extends Handler {
        final List<Object[]> messages = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            messages.add(new Object[]{msg.what, msg.arg1, msg.obj});
        }

        /** The arg1 of each state message (what 1), after running the main Looper. */
        List<Integer> states() {
            shadowOf(Looper.getMainLooper()).idle();
            List<Integer> states = new ArrayList<>();
            for (Object[] m : messages) {
                if ((int) m[0] == 1) {
                    states.add((int) m[1]);
                }
            }
            return states;
        }

        /** The payload of each data message (what 2), after running the main Looper. */
        List<byte[]> data() {
            shadowOf(Looper.getMainLooper()).idle();
            List<byte[]> data = new ArrayList<>();
            for (Object[] m : messages) {
                if ((int) m[0] == 2) {
                    data.add((byte[]) m[2]);
                }
            }
            return data;
        }
    }

    @Before
    public void setUp() {
        clearTables();
        serviceManager = new ServiceManager(RuntimeEnvironment.getApplication(), serviceHandler);
        serviceManager.setReaderQueue(readerQueue);
        serviceManager.setProcess(1000);
        MPosControllerDevices.mServiceManager = serviceManager;
        manager = serviceManager.getConnectivityManager();
    }

    @After
    public void tearDown() {
        manager.disconnect(null);
        MPosControllerDevices.mServiceManager = null;
        MPosControllerDevices.mIsConnected = false;
        MPosControllerDevices.mInterfaceType = 0;
        MPosControllerDevices.mAddress = null;
        clearTables();
    }

    private static void clearTables() {
        ConnectivityHandler.commandMode = 0;
        Arrays.fill(ConnectivityHandler.connectListID, (byte) 0);
        Arrays.fill(ConnectivityHandler.connectListInterface, (byte) 0);
        Arrays.fill(ConnectivityHandler.connectListAddress, null);
        Arrays.fill(ConnectivityHandler.connectListHandlerObj, null);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** A reply packet as the hub sends it: 'B' 'X' 'L' | id | length hi lo | payload. */
    private static byte[] packet(int id, byte[] payload) {
        byte[] p = new byte[6 + payload.length];
        p[0] = 'B';
        p[1] = 'X';
        p[2] = 'L';
        p[3] = (byte) id;
        p[4] = (byte) (payload.length >> 8);
        p[5] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 6, payload.length);
        return p;
    }

    private Recorder register(int slot) {
        Recorder handler = new Recorder();
        assertEquals(0, manager.checkInvalidHandler(slot, 1, "127.0.0.1", handler));
        return handler;
    }

    private static byte[] readExactly(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    /** A TCP link: its states reach the handlers, each write form frames as it should, replies come back. */
    @Test
    public void networkLinkFramesWritesAndReportsStates() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            manager.connect("127.0.0.1", server.getLocalPort(), 2000, readerQueue);
            try (Socket hub = server.accept()) {
                for (int i = 0; i < 200 && !MPosControllerDevices.mIsConnected; i++) {
                    Thread.sleep(10);
                }
                assertTrue(MPosControllerDevices.mIsConnected);
                Recorder nfc = register(80);
                assertEquals(Arrays.asList(1001, 1002), serviceHandler.states());
                assertEquals(Arrays.asList(1001, 1002), nfc.states());

                InputStream in = hub.getInputStream();
                manager.write(80, bytes(1, 2, 3));
                assertArrayEquals(bytes('B', 'X', 'L', 0x50, 0, 3, 1, 2, 3), readExactly(in, 9));
                manager.write(new byte[300], nfc);
                assertArrayEquals(bytes('B', 'X', 'L', 0x50, 0x01, 0x2C), readExactly(in, 6));
                readExactly(in, 300);
                manager.write(bytes(4, 5), false);
                assertArrayEquals(bytes(4, 5), readExactly(in, 2));
                manager.selectCommandMode(1);
                manager.write(80, bytes(6));
                assertArrayEquals(bytes(6), readExactly(in, 1));
                manager.selectCommandMode(0);

                hub.getOutputStream().write(packet(80, bytes(0xAA, 0xBB)));
                for (int i = 0; i < 200 && readerQueue.isEmpty(); i++) {
                    Thread.sleep(10);
                }
                assertArrayEquals(bytes(0xAA, 0xBB), nfc.data().get(0));

                Recorder closer = new Recorder();
                manager.disconnect(closer);
                assertFalse(MPosControllerDevices.mIsConnected);
                assertEquals(Arrays.asList(1000), closer.states());
                assertEquals(-1, in.read());
            }
        }
    }

    /**
     * A payload split over a header packet and a continuation packet is delivered once, whole, to
     * its own slot; a continuation shorter than a header counts, bytes past the payload don't, and
     * a continuation with no payload open is dropped.
     */
    @Test
    public void reassemblesSplitPacket() {
        Recorder reader = register(19);
        byte[] payload = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        byte[] whole = packet(10, payload);
        manager.read(Arrays.copyOfRange(whole, 6, 16));

        manager.read(Arrays.copyOfRange(whole, 0, 10));
        assertTrue(reader.data().isEmpty());
        assertNull(readerQueue.peek());

        manager.read(Arrays.copyOfRange(whole, 10, 16));
        assertArrayEquals(payload, reader.data().get(0));
        assertArrayEquals(payload, readerQueue.poll());
        manager.read(Arrays.copyOfRange(whole, 10, 16));

        Recorder nfc = register(80);
        manager.read(Arrays.copyOfRange(packet(80, payload), 0, 13));
        manager.read(bytes(8, 9, 10, 0x42));
        assertArrayEquals(payload, nfc.data().get(0));
        assertEquals(1, reader.data().size());
    }

    /**
     * A device reply reaches its slot's handler, and the reader queue when the slot has a handler or
     * the process waits for it; a hub reply (0/255) reaches the reader queue only for the hub
     * queries, and only 1016 (device search) takes its bytes as device IDs.
     */
    @Test
    public void routesByDeviceIdAndProcess() {
        Recorder nfc = register(80);
        manager.read(packet(80, bytes(0x11)));
        assertArrayEquals(bytes(0x11), nfc.data().get(0));
        assertArrayEquals(bytes(0x11), readerQueue.poll());

        manager.read(packet(60, bytes(0x22)));
        assertNull(readerQueue.poll());
        serviceManager.setProcess(102);
        manager.read(packet(60, bytes(0x23)));
        assertArrayEquals(bytes(0x23), readerQueue.poll());

        serviceManager.setProcess(1000);
        manager.read(packet(0, bytes(0x0A)));
        assertNull(readerQueue.poll());

        serviceManager.setProcess(1009);
        manager.read(packet(0, bytes('S', 'N', 0x0C)));
        assertArrayEquals(bytes('S', 'N', 0x0C), readerQueue.poll());
        assertEquals(0, manager.getCntPhysicallyconnectedList());

        serviceManager.setProcess(1016);
        manager.read(packet(255, bytes(0x0A, 0x50, 0x82)));
        assertArrayEquals(bytes(0x0A, 0x50, 0x82), readerQueue.poll());
        assertEquals(3, manager.getCntPhysicallyconnectedList());
        assertEquals(10, manager.getPhysicallyconnectedList(10));
        assertEquals(130, manager.getPhysicallyconnectedList(130));
    }

    /** Issue 6: device 10's replies reach slot 19 (the IC-card reader) and the reader queue with no printer open. */
    @Test
    public void deviceTenReachesSlot19WithoutPrinter() {
        Recorder reader = register(19);
        manager.read(packet(10, bytes(0x1F, 0x54, 0x00)));
        assertArrayEquals(bytes(0x1F, 0x54, 0x00), reader.data().get(0));
        assertArrayEquals(bytes(0x1F, 0x54, 0x00), readerQueue.poll());
    }

    /** Issue 7: in command mode 1 with ASB on (process 104), the printer gets the bytes just read, once. */
    @Test
    public void rawModeAsbHandsPrinterTheDataJustRead() {
        Recorder printer = register(10);
        manager.selectCommandMode(1);
        serviceManager.setProcess(104);

        manager.read(bytes(0x14, 0x00, 0x00, 0x0F));
        List<byte[]> data = printer.data();
        assertEquals(1, data.size());
        assertArrayEquals(bytes(0x14, 0x00, 0x00, 0x0F), data.get(0));
    }

    /** Slots: taken once (10..19, 0 and 255 may be taken over), freed by close, then reusable. */
    @Test
    public void connectedListAndSlotReuse() {
        Recorder nfc = register(80);
        assertEquals(80, manager.getConnectedList()[80]);
        assertEquals(1, manager.getConnectedListCnt());
        assertEquals(1001, manager.checkInvalidHandler(80, 1, "127.0.0.1", new Recorder()));
        register(12);
        register(12);
        assertEquals(2, manager.getConnectedListCnt());
        register(0);

        // closing as the controllers do
        manager.setConnectedList(0, 80);
        manager.setInterface(0, 80);
        manager.setInterfaceAddress(null, 80);
        manager.setHandler(null, 80);
        manager.setDeviceID(0, 80);
        assertEquals(1, manager.getConnectedListCnt());
        assertEquals(0, manager.getConnectedList()[80]);

        assertEquals(0, manager.checkInvalidHandler(80, 1, "127.0.0.1", nfc));
        assertEquals(2, manager.getConnectedListCnt());
    }

    /** A network open beside a connected USB device makes its own connection. */
    @Test
    public void networkOpenBesideAUsbDeviceConnects() throws Exception {
        assertEquals(0, manager.checkInvalidHandler(80, 16, null, new Recorder()));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(3000);
            MPosControllerDevices printer = new MPosControllerDevices();
            assertEquals(0, printer.selectInterface(1, "127.0.0.1:" + server.getLocalPort()));
            assertEquals(0, printer.openService(RuntimeEnvironment.getApplication(), new Recorder()));
            server.accept().close();
        }
    }

    /** selectInterface: network "ip[:port]" (9100 by default), Bluetooth MAC, raw address, and refusals. */
    @Test
    public void selectInterfaceAddressForms() {
        MPosControllerDevices devices = new MPosControllerDevices();

        assertEquals(0, devices.selectInterface(1, "192.168.0.20:9101"));
        assertEquals("192.168.0.20", MPosControllerDevices.mAddress);
        assertEquals(9101, MPosControllerDevices.mPort);
        assertEquals(0, devices.selectInterface(2, "10.0.0.7"));
        assertEquals("10.0.0.7", MPosControllerDevices.mAddress);
        assertEquals(9100, MPosControllerDevices.mPort);
        assertEquals(1004, devices.selectInterface(1, "hub.local"));
        assertEquals(1004, devices.selectInterface(2, "10.0.0.7:1:2"));

        assertEquals(0, devices.selectInterface(4, "00:15:0E:01:02:03"));
        assertEquals("00:15:0E:01:02:03", MPosControllerDevices.mAddress);
        assertEquals(0, devices.selectInterface(8, "raw-address"));
        assertEquals("raw-address", MPosControllerDevices.mAddress);
    }
}
