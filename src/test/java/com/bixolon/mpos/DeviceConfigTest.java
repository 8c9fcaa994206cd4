package com.bixolon.mpos;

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

import hub.HubStandIn;

/** The hub configuration (MPosControllerDeviceConfig) over the network, against the hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigTest {

    private HubStandIn hub;

    @After
    public void tearDown() throws Exception {
        HubFixture.reset(hub);
    }

    private MPosControllerDeviceConfig open(HubFixture.Listener events, String... settings) throws Exception {
        hub = HubFixture.hub(settings);
        MPosControllerDeviceConfig config = HubFixture.track(new MPosControllerDeviceConfig());
        config.addStatusUpdateListener(events);
        assertEquals(0, config.selectInterface(1, HubFixture.network(hub)));
        assertEquals(0, config.openService(context()));
        assertTrue(config.isOpen()); // issue 17: at once, before the Looper delivers 1002
        assertEquals(1, config.openService(context()));
        assertEquals(2001, events.nextStatus());
        return config;
    }

    /** Every configuration job; VID and PID read back in hex, as add and delete take them (issue 7). */
    @Test
    public void configuration() throws Exception {
        HubFixture.Listener events = new HubFixture.Listener();
        MPosControllerDeviceConfig config = open(events, "hub.devices=10,80,60",
                "hub.customDevices=0:04B8:0E15", "hub.usbIds=10:1504:0006,80:0ACD:2030",
                "hub.serialNumber=HUB00012345");

        assertArrayEquals(new int[]{10, 80, 60}, config.searchDevices());

        // custom devices of the receipt printer type: get, add, delete what get gave, re-init
        String[] custom = config.getCustomDevices(10);
        assertArrayEquals(new String[]{"04B8&0E15"}, custom);
        assertEquals(0, config.addCustomDevice(10, "1234", "ABCD"));
        assertTrue(got(hub, 0, 0x41, 0x00, 0x12, 0x34, 0xAB, 0xCD));
        String[] ids = custom[0].split("&");
        assertEquals(0, config.delCustomDevice(10, ids[0], ids[1]));
        assertArrayEquals(new String[]{"1234&ABCD"}, config.getCustomDevices(10));
        assertEquals(0, config.reInitCustomDeviceType());
        assertArrayEquals(new String[]{"04B8&0E15"}, config.getCustomDevices(10));

        assertArrayEquals(new String[]{"1504&0006", "0ACD&2030"}, config.getUSBDevices());
        assertEquals("0ACD&2030", config.getUSBDevice(80));

        assertEquals(0, config.setSerialConfig(5, 8, 0, 1, 0, 0));
        assertArrayEquals(new int[]{5, 8, 0, 1, 0, 0}, config.getSerialConfig(0));
        assertEquals("HUB00012345", config.getBgateSerialNumber());
        // issue 12: byDirectIO to the hub itself returns the hub's reply
        assertArrayEquals("HUB00012345".getBytes(), config.byDirectIO(new byte[]{0x18}));
        // the config and serial-number replies are not taken as attached devices (issue 7)
        assertEquals(3, MPosControllerDevices.getServiceManager().getConnectivityManager()
                .getCntPhysicallyconnectedList());

        assertEquals(0, config.closeService(0));
        assertEquals(2000, events.nextStatus());
    }

    /** Issue 7: device ids and config bytes from 128 up come back positive. */
    @Test
    public void bytesFrom128UpArePositive() throws Exception {
        HubFixture.Listener events = new HubFixture.Listener();
        MPosControllerDeviceConfig config = open(events, "hub.devices=80,130");

        assertArrayEquals(new int[]{80, 130}, config.searchDevices());
        config.setSerialConfig(0x88, 8, 0, 1, 0x81, 1);
        assertArrayEquals(new int[]{0x88, 8, 0, 1, 0x81, 1}, config.getSerialConfig(1));
        config.closeService(0);
    }

    /** Issue 7: closing frees the configuration's own slot, 255. */
    @Test
    public void closeFreesSlot255() throws Exception {
        HubFixture.Listener events = new HubFixture.Listener();
        MPosControllerDeviceConfig config = open(events, "hub.devices=80");
        assertTrue(ConnectivityHandler.connectListHandlerObj[255] != null);

        assertEquals(0, config.closeService(0));
        assertNull(ConnectivityHandler.connectListHandlerObj[255]);
        assertNull(ConnectivityHandler.connectListAddress[255]);
        assertEquals(0, ConnectivityHandler.connectListInterface[255]);
    }

    /**
     * Issue 11: the configuration joins a link the NFC reader opened, answers, and closing frees
     * only its slot; it opens again.
     */
    @Test
    public void openOnALinkAnotherControllerOpened() throws Exception {
        hub = HubFixture.hub("hub.devices=80", "hub.serialNumber=HUB00012345");
        MPosControllerNFC nfc = HubFixture.openNfc(hub);
        MPosControllerDeviceConfig config = new MPosControllerDeviceConfig();
        HubFixture.Listener events = new HubFixture.Listener();
        config.addStatusUpdateListener(events);
        for (int i = 0; i < 2; i++) {
            assertEquals(0, i == 0 ? config.openService(context()) : config.openService(255, context()));
            assertTrue(config.isOpen());
            assertEquals(1, i == 0 ? config.openService(context()) : config.openService(255, context()));
            assertEquals(2001, events.nextStatus());
            assertEquals("HUB00012345", config.getBgateSerialNumber());
            assertEquals(0, config.closeService(0));
            assertFalse(config.isOpen());
            assertNull(ConnectivityHandler.connectListHandlerObj[255]);
        }
        nfc.closeService(0);
        assertFalse(MPosControllerDevices.mIsConnected);
    }
}
