package hub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in (not the product): the label printer attached to the hub at device 1, standing in for
 * the printer hardware behind the hub stand-in {@link HubStandIn}. It prints each command line it
 * receives (label commands are ASCII lines ending in CR LF; an {@code LC} image is binary, so only
 * its header and size are printed) and answers the queries the label controller waits for:
 * <ul>
 * <li>{@code ^cu}: one status byte, setting {@code label.status} (bits 7..2: paper empty, cover
 * open, cutter jam, head overheat, gap error, ribbon end; default 0);</li>
 * <li>{@code ^cp}: two bytes, 0 then setting {@code label.printState} (bit 7 building, bit 6
 * printing, bit 5 paused; default 0);</li>
 * <li>{@code ^PI0}: the model name, setting {@code label.model}, ending in CR LF;</li>
 * <li>{@code ^PI2}: the firmware, setting {@code label.firmware}, ending in CR LF.</li>
 * </ul>
 * Settings are read when a query comes, so a test may change them while the stand-in runs.
 * Numbers take decimal or 0x hex. Replies are tagged with device id 1, the label printer's slot.
 */
public class LabelPrinterDevice implements HubDevice {

    private final Properties settings;

    public LabelPrinterDevice(Properties settings) {
        this.settings = settings;
    }

    @Override
    public void onPayload(byte[] payload, Link link) throws IOException {
        if (payload.length >= 2 && payload[0] == 'L' && payload[1] == 'C') {
            print(image(payload));
            return;
        }
        int start = 0;
        for (int i = 0; i < payload.length; i++) {
            if (payload[i] == '\n' && i > start && payload[i - 1] == '\r') {
                command(text(payload, start, i - 1 - start), link);
                start = i + 1;
            }
        }
        if (start < payload.length) {
            command(text(payload, start, payload.length - start), link);
        }
    }

    private void command(String line, Link link) throws IOException {
        print(line);
        if (line.equals("^cu")) {
            reply(link, new byte[] { (byte) number("label.status") });
        } else if (line.equals("^cp")) {
            reply(link, new byte[] { 0, (byte) number("label.printState") });
        } else if (line.equals("^PI0")) {
            reply(link, (settings.getProperty("label.model", "LABEL-STANDIN") + "\r\n").getBytes(StandardCharsets.US_ASCII));
        } else if (line.equals("^PI2")) {
            reply(link, (settings.getProperty("label.firmware", "V0.00") + "\r\n").getBytes(StandardCharsets.US_ASCII));
        }
    }

    private void reply(Link link, byte[] data) throws IOException {
        link.send(1, data);
    }

    private void print(String line) {
        System.out.println("[label 1] " + line);
    }

    private int number(String key) {
        String value = settings.getProperty(key);
        return value == null ? 0 : Integer.decode(value.trim());
    }

    /** LC, R, a flag (0 raw, 1 run-length), then x, y, width in bytes and height, each low byte first. */
    private static String image(byte[] p) {
        if (p.length < 12) {
            return "LC image, " + p.length + " bytes";
        }
        return "LC" + (char) p[2] + " image, flag " + (p[3] & 0xff) + ", x " + word(p, 4) + ", y " + word(p, 6)
                + ", " + word(p, 8) + " bytes x " + word(p, 10) + " rows, " + p.length + " bytes";
    }

    private static int word(byte[] p, int at) {
        return (p[at] & 0xff) | (p[at + 1] & 0xff) << 8;
    }

    private static String text(byte[] p, int from, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + length; i++) {
            int b = p[i] & 0xff;
            if (b < 0x20 || b == 0x7f) {
                sb.append(String.format("\\x%02X", b));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}
