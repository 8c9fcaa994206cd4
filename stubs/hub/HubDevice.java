package hub;

import java.io.IOException;

/**
 * Stand-in (not the product): one device attached to the hub stand-in {@link HubStandIn}, which
 * replaces the point-of-sale hub hardware. The hub hands each payload it receives for the device to
 * {@link #onPayload}; the device answers through the {@link Link}.
 */
public interface HubDevice {

    /** Takes one payload sent to this device (the bytes inside the frame, or a bare chunk in command mode 1). */
    void onPayload(byte[] payload, Link link) throws IOException;

    /** The way back to the host: each call is one reply, framed for the device id in command mode 0, bare in mode 1. */
    interface Link {
        void send(int deviceId, byte[] payload) throws IOException;
    }
}
