/*
 * Stand-in (not the product): the IC-card reader attached to the hub stand-in, which replaces the
 * card-reader hardware behind the hub. The host writes its frames to device 10; the hub hands the
 * ones that start with 1F 54 to this device, and the replies go back tagged with device 10.
 */
package hub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads each request frame {@code 1F 54 00 | nLo nHi | 02 | CID | Lhi Llo | params | LRC} (n =
 * params + 5, little-endian; L = params count in packed decimal; LRC = XOR of the bytes from the 02
 * on) and answers with a reply frame of the same form whose data is a status byte and the data for
 * the command. Reset (32) is answered with a bare ACK 06; a malformed frame or an unknown command
 * with a bare NAK 15.
 *
 * <p>Settings (hex unless noted, each with a plain default):
 * {@code ic.status} (decimal status byte of every data reply, 0 = success),
 * {@code ic.info} (system information, text), {@code ic.dik}, {@code ic.sessionKey} (A0 'F' '1'),
 * {@code ic.rnd} (A0 'F' '2'), {@code ic.ksnKey} (A0 'F' '3'), {@code ic.sync}, {@code ic.credit},
 * {@code ic.second}, {@code ic.integrity}, {@code ic.fallback}, {@code ic.cancel}, and
 * {@code ic.card} ({@code inserted} or {@code removed}: that card frame is sent after the reply to
 * the first request).
 *
 * <p>The card frame is 14 bytes: {@code 1F 54 00 09 00 | 02 | 00 04 | D6 'I' 'N' 'S' (or 'D' 'E' 'L')
 * | 03 | LRC}.
 */
public class IcCardReaderDevice implements HubDevice {

    /** The device id the reader's frames are tagged with. */
    public static final int TAG_ID = 10;

    private final Properties settings;
    private Link link;
    private boolean firstContact = true;

    public IcCardReaderDevice(Properties settings) {
        this.settings = settings;
    }

    @Override
    public synchronized void onPayload(byte[] payload, Link link) throws IOException {
        this.link = link;
        byte[] reply = answer(payload);
        send(reply);

        if (firstContact) {
            firstContact = false;
            String card = settings.getProperty("ic.card", "");
            if (card.equals("inserted") || card.equals("removed")) {
                sendCard(card.equals("inserted"));
            }
        }
    }

    /** Sends the card inserted (true) or removed (false) frame over the link last used. */
    public synchronized void sendCard(boolean inserted) throws IOException {
        byte[] frame = new byte[14];
        frame[0] = 0x1F;
        frame[1] = 0x54;
        frame[2] = 0x00;
        frame[3] = 0x09;
        frame[4] = 0x00;
        frame[5] = 0x02;
        frame[6] = 0x00;
        frame[7] = 0x04;
        frame[8] = (byte) 0xD6;
        byte[] code = (inserted ? "INS" : "DEL").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(code, 0, frame, 9, 3);
        frame[12] = 0x03;
        frame[13] = lrc(frame, 13);
        System.out.println("ic   card " + (inserted ? "inserted" : "removed"));
        send(frame);
    }

    private void send(byte[] payload) throws IOException {
        link.send(TAG_ID, payload);
    }

    private byte[] answer(byte[] f) {
        if (f.length < 10 || (f[0] & 0xFF) != 0x1F || f[1] != 0x54 || f[2] != 0x00 || f[5] != 0x02) {
            return new byte[]{0x15};
        }
        int n = (f[3] & 0xFF) | (f[4] & 0xFF) << 8;
        int count = bcd(f[7]) * 100 + bcd(f[8]);
        if (count < 0 || n != count + 5 || f.length != count + 10 || lrc(f, f.length - 1) != f[f.length - 1]) {
            System.out.println("ic   bad frame (length or LRC): NAK");
            return new byte[]{0x15};
        }
        int cid = f[6] & 0xFF;
        byte[] params = new byte[count];
        System.arraycopy(f, 9, params, 0, count);

        byte[] data;
        switch (cid) {
            case 0x31: data = setting("ic.info", "ICR-01 FW 1.2.3 SN 0001", false); break;
            case 0x32:
                System.out.println("ic   reset " + (count > 0 ? params[0] : 0) + ": ACK");
                return new byte[]{0x06};
            case 0x3D: data = setting("ic.dik", "00112233445566778899AABBCCDDEEFF", true); break;
            case 0xA0: data = certification(params); break;
            case 0x6A: data = setting("ic.sync", "5A5A0102A5A50304", true); break;
            case 0x6B: data = new byte[0]; break;
            case 0x6C: data = setting("ic.credit", "9F2608C1D2E3F405060708", true); break;
            case 0x6D: data = setting("ic.second", "9F2701409F3602001A", true); break;
            case 0xA1: data = setting("ic.integrity", "4F4B", true); break;
            case 0x6E: data = setting("ic.fallback", "46420001", true); break;
            case 0x40: data = setting("ic.cancel", "", true); break;
            default:
                System.out.println(String.format("ic   command %02X not known: NAK", cid));
                return new byte[]{0x15};
        }
        if (data == null) {
            return new byte[]{0x15};
        }
        System.out.println(String.format("ic   command %02X, parameters %s", cid, HubStandIn.dump(params)));

        byte[] body = new byte[data.length + 1];
        body[0] = (byte) Integer.parseInt(settings.getProperty("ic.status", "0"));
        System.arraycopy(data, 0, body, 1, data.length);
        return frame(cid, body);
    }

    /** A0 replies echo the 'F' 'x' selector before the data. */
    private byte[] certification(byte[] params) {
        if (params.length < 2 || params[0] != 'F') {
            return null;
        }
        byte[] key;
        if (params[1] == '1') {
            key = setting("ic.sessionKey", "0F1E2D3C4B5A69788796A5B4C3D2E1F0", true);
        } else if (params[1] == '2') {
            key = setting("ic.rnd", "1122334455667788", true);
        } else if (params[1] == '3') {
            key = setting("ic.ksnKey", "FFEEDDCCBBAA99887766554433221100", true);
        } else {
            return null;
        }
        byte[] data = new byte[key.length + 2];
        data[0] = params[0];
        data[1] = params[1];
        System.arraycopy(key, 0, data, 2, key.length);
        return data;
    }

    private static byte[] frame(int cid, byte[] data) {
        byte[] f = new byte[data.length + 10];
        int n = data.length + 5;
        f[0] = 0x1F;
        f[1] = 0x54;
        f[2] = 0x00;
        f[3] = (byte) n;
        f[4] = (byte) (n >> 8);
        f[5] = 0x02;
        f[6] = (byte) cid;
        f[7] = (byte) ((data.length / 1000 % 10) << 4 | (data.length / 100 % 10));
        f[8] = (byte) ((data.length / 10 % 10) << 4 | (data.length % 10));
        System.arraycopy(data, 0, f, 9, data.length);
        f[f.length - 1] = lrc(f, f.length - 1);
        return f;
    }

    private static int bcd(byte b) {
        int hi = (b >> 4) & 0x0F;
        int lo = b & 0x0F;
        return hi > 9 || lo > 9 ? -10000 : hi * 10 + lo;
    }

    /** XOR of the bytes from index 5 (the 02) up to, not including, end. */
    private static byte lrc(byte[] f, int end) {
        byte x = 0;
        for (int i = 5; i < end; i++) {
            x ^= f[i];
        }
        return x;
    }

    private byte[] setting(String key, String def, boolean isHex) {
        String v = settings.getProperty(key, def);
        return isHex ? HubStandIn.parseHex(v) : v.getBytes(StandardCharsets.US_ASCII);
    }
}
