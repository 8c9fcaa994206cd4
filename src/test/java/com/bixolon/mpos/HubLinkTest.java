package com.bixolon.mpos;

import static com.bixolon.mpos.HubFixture.bytes;
import static com.bixolon.mpos.HubFixture.context;
import static com.bixolon.mpos.HubFixture.got;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bixolon.mpos.connectivity.ConnectivityHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hub.HubStandIn;

/** The hub link over each interface, against the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubLinkTest {

    private static final String NFC_CARD = "04A1B2C3D4E5F6";
    private static final String RFID_CARD = "E20034120102030405060708";

    private HubStandIn hub;

    @After
    public void tearDown() throws Exception {
        HubFixture.reset(hub);
    }

    private HubStandIn readersHub() throws Exception {
        return HubFixture.hub("hub.devices=80,60", "nfc.card=" + NFC_CARD, "rfid.card=" + RFID_CARD);
    }

    /** NFC and RFID on one network link: open, directIO and byDirectIO round trips, close. */
    @Test
    public void readersShareOneNetworkLink() throws Exception {
        hub = readersHub();
        MPosControllerNFC nfc = HubFixture.track(new MPosControllerNFC());
        MPosControllerRFID rfid = HubFixture.track(new MPosControllerRFID());
        HubFixture.Listener nfcEvents = new HubFixture.Listener();
        HubFixture.Listener rfidEvents = new HubFixture.Listener();
        nfc.addStatusUpdateListener(nfcEvents);
        nfc.addDataListener(nfcEvents);
        rfid.addStatusUpdateListener(rfidEvents);
        rfid.addDataListener(rfidEvents);

        assertEquals(0, nfc.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, nfc.openService(context()));
        assertEquals(2001, nfcEvents.nextStatus());
        assertTrue(nfc.isOpen());
        assertTrue(got(hub, 0, 0x72, 0x50, 0x01));
        // issue 12: a second start while a transaction is open sends nothing
        int sent = hub.received(0).size();
        assertEquals(0, nfc.setTransaction(1));
        assertEquals(0, nfc.setTransaction(1));
        assertEquals(0, nfc.setTransaction(0));
        assertTrue(got(hub, 0, 0x71, 0x50));
        assertEquals(sent + 2, hub.received(0).size());

        // the second device joins the open link
        assertEquals(0, rfid.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, rfid.openService(context()));
        assertEquals(2001, rfidEvents.nextStatus());
        assertTrue(got(hub, 0, 0x72, 0x3C, 0x01));

        // byDirectIO: the reply is returned, and heard as a DataEvent too
        assertArrayEquals(bytes(RFID_CARD), rfid.byDirectIO(bytes("C0 01")));
        assertTrue(got(hub, 60, 0xC0, 0x01));
        assertArrayEquals(bytes(RFID_CARD), rfidEvents.nextData());

        // directIO: framed for the reader inside a transaction; the read comes back as a DataEvent
        assertEquals(0, nfc.directIO(bytes("A0 01 02")));
        assertTrue(got(hub, 80, 0xA0, 0x01, 0x02));
        assertTrue(got(hub, 0, 0x70, 0x50));
        assertTrue(got(hub, 0, 0x71, 0x50));
        assertArrayEquals(bytes(NFC_CARD), nfcEvents.nextData());

        assertEquals(0, rfid.closeService(0));
        assertTrue(got(hub, 0, 0x72, 0x3C, 0x02));
        // the link stays up for the NFC reader; a directIO leaves the caller's transaction open
        assertEquals(0, nfc.setTransaction(1));
        assertEquals(0, nfc.directIO(bytes("A0 03 04")));
        assertTrue(got(hub, 80, 0xA0, 0x03, 0x04));
        assertEquals(1, nfc.getTransaction());
        assertEquals(0, nfc.setTransaction(0));

        assertEquals(0, nfc.closeService(0));
        assertTrue(got(hub, 0, 0x72, 0x50, 0x02));
        assertEquals(1006, nfc.directIO(bytes("A0 05 06")));
    }

    /** Bluetooth by address: the hub configuration opens, searches and closes (2001, 2000). */
    @Test
    public void bluetoothByAddress() throws Exception {
        hub = HubFixture.hub("hub.devices=80,60");
        HubFixture.pairBluetooth(hub, "HUB-BT");
        MPosControllerDeviceConfig config = HubFixture.track(new MPosControllerDeviceConfig());
        HubFixture.Listener events = new HubFixture.Listener();
        config.addStatusUpdateListener(events);

        assertEquals(0, config.selectInterface(4, HubFixture.BT_ADDRESS));
        assertEquals(0, config.openService(context()));
        assertEquals(2001, events.nextStatus());
        assertArrayEquals(new int[]{80, 60}, config.searchDevices());

        assertEquals(0, config.closeService(0));
        assertEquals(2000, events.nextStatus());
        assertTrue(!config.isOpen());
    }

    /** Bluetooth by paired name: the NFC reader reads a card; losing the link reports 2000. */
    @Test
    public void bluetoothByPairedName() throws Exception {
        hub = readersHub();
        HubFixture.pairBluetooth(hub, "HUB-BT");
        MPosControllerNFC nfc = HubFixture.track(new MPosControllerNFC());
        HubFixture.Listener events = new HubFixture.Listener();
        nfc.addStatusUpdateListener(events);
        nfc.addDataListener(events);

        assertEquals(1004, nfc.selectInterface(4, "OTHER-NAME"));
        assertEquals(0, nfc.selectInterface(4, "HUB-BT"));
        assertEquals(0, nfc.openService(context()));
        assertEquals(2001, events.nextStatus());

        assertEquals(0, nfc.directIO(bytes("A0 01")));
        assertArrayEquals(bytes(NFC_CARD), events.nextData());
        assertTrue(got(hub, 80, 0xA0, 0x01));

        hub.stop();
        assertEquals(2000, events.nextStatus());
        assertTrue(!nfc.isOpen());
    }

    /**
     * USB: the hub configuration opens, reads the serial number and closes (2001, 2000); an NFC
     * reader then opens, and losing the link reports 2000 (issue 12).
     */
    @Test
    @Config(shadows = HubFixture.UsbBridge.class)
    public void usb() throws Exception {
        hub = HubFixture.hub("hub.devices=80", "hub.serialNumber=USB0001");
        HubFixture.attachUsb(hub);
        MPosControllerDeviceConfig config = HubFixture.track(new MPosControllerDeviceConfig());
        HubFixture.Listener events = new HubFixture.Listener();
        config.addStatusUpdateListener(events);

        assertEquals(0, config.selectInterface(16, null));
        assertEquals(0, config.openService(context()));
        assertEquals(2001, events.nextStatus());
        assertEquals("USB0001", config.getBgateSerialNumber());

        assertEquals(0, config.closeService(0));
        assertEquals(2000, events.nextStatus());

        MPosControllerNFC nfc = HubFixture.track(new MPosControllerNFC());
        nfc.addStatusUpdateListener(events);
        assertEquals(0, nfc.openService(context()));
        assertEquals(2001, events.nextStatus());
        hub.stop();
        assertEquals(2000, events.nextStatus());
        assertFalse(nfc.isOpen());
    }

    /** Issue 7: NFC.openService with no interface returns the base result and takes no slot. */
    @Test
    public void nfcOpenWithoutInterfaceFails() {
        MPosControllerNFC nfc = HubFixture.track(new MPosControllerNFC());
        assertEquals(1001, nfc.openService(context()));
        assertNull(ConnectivityHandler.connectListHandlerObj[80]);
        assertEquals(0, ConnectivityHandler.connectListInterface[80]);
    }
}
