package hub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in (not the product): the receipt printer attached to the hub at device 10, standing in for
 * the printer hardware behind the hub stand-in {@link HubStandIn}. It takes the command stream (ESC/POS
 * family, as the library's CommandPrinter defines it) and prints it readably: text by line, each
 * command by name, images and barcodes by size. It answers the queries:
 * <ul>
 * <li>DLE EOT 2 / DLE EOT 4: one real-time status byte (offline causes: 0x12, cover open 0x04,
 * paper end 0x20; paper sensor: 0x12, near end 0x0C, paper end 0x60);</li>
 * <li>GS I 'A' / 'B' / 'C': '_' firmware / manufacturer / model and a NUL;</li>
 * <li>GS I 0x70: battery, '_' 0x70 '0' (full) .. '3' (low) NUL; GS I 0x71: the free print buffer,
 * '_' 0x71, six digits, NUL; GS I 0x72: clears the print buffer, '_' 0x72 '1' NUL;</li>
 * <li>GS a n (n not 0): automatic status back, a 4-byte frame now and whenever the state changes
 * (see {@link #sendStatus}), through the last link: b0 0x10 | cover open 0x2C | paper end 0x0C,
 * b1 battery low 0x01, b2 near end 0x03 | paper end 0x0C, b3 0x0F.</li>
 * </ul>
 * Settings, read when needed so a test may change them while the stand-in runs:
 * {@code printer.model} (default PRINTER-80), {@code printer.firmware} (V1.00),
 * {@code printer.manufacturer} (MAKER), {@code printer.cover} (closed | open),
 * {@code printer.paper} (ok | nearend | empty), {@code printer.battery} (full | high | middle | low),
 * {@code printer.bufferSize} (65536). While the cover is open or the paper is out, print data stays in
 * the buffer.
 */
public class ReceiptPrinterDevice implements HubDevice {

    private static final String[] BATTERY = {"full", "high", "middle", "low"};

    private final Properties settings;
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private final StringBuilder text = new StringBuilder();
    private byte[] pending = new byte[0];
    private Link link;
    private boolean asb;
    private byte[] lastFrame;
    private int held;

    public ReceiptPrinterDevice(Properties settings) {
        this.settings = settings;
    }

    /** Everything printed so far, one entry per text line or command. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    @Override
    public synchronized void onPayload(byte[] payload, Link link) throws IOException {
        this.link = link;
        byte[] b = Arrays.copyOf(pending, pending.length + payload.length);
        System.arraycopy(payload, 0, b, pending.length, payload.length);
        int i = 0;
        while (i < b.length) {
            int next = command(b, i);
            if (next < 0) {
                break; // a command whose data has not all come yet
            }
            i = next;
        }
        pending = Arrays.copyOfRange(b, i, b.length);
        if (text.length() > 0 && pending.length == 0) {
            flushText();
        }
        sendStatus();
    }

    /** Sends the status frame through the last link when automatic status back is on and the state changed. */
    public synchronized void sendStatus() throws IOException {
        byte[] frame = frame();
        if (asb && link != null && !Arrays.equals(frame, lastFrame)) {
            lastFrame = frame;
            link.send(10, frame);
        }
    }

    /** Handles the command at b[i] and returns the index after it, or -1 when it is not complete. */
    private int command(byte[] b, int i) throws IOException {
        int c = b[i] & 0xFF;
        if (c == 0x0A) {
            flushText();
            return i + 1;
        } else if (c == 0x0D || c == 0x00) {
            return i + 1;
        } else if (c == 0x0C) {
            print("form feed (print page, standard mode)");
            return i + 1;
        } else if (c != 0x1B && c != 0x1D && c != 0x10) {
            text.append(c >= 0x20 && c < 0x7F ? String.valueOf((char) c) : String.format("\\x%02X", c));
            hold(1);
            return i + 1;
        }
        flushText();
        if (b.length - i < 2) {
            return -1;
        }
        int f = b[i + 1] & 0xFF;
        int n = b.length - i > 2 ? b[i + 2] & 0xFF : -1;
        if (c == 0x1B) {
            switch (f) {
                case '@': return named("initialize", i, 2);
                case 'a': return n < 0 ? -1 : named("align " + (n % 48 == 1 ? "center" : n % 48 == 2 ? "right" : "left"), i, 3);
                case 'M': return n < 0 ? -1 : named("font " + (char) ('A' + n % 48), i, 3);
                case '-': return n < 0 ? -1 : named("underline " + n % 48, i, 3);
                case 'E': return n < 0 ? -1 : named("bold " + (n & 1), i, 3);
                case '!': return n < 0 ? -1 : named(String.format("print mode 0x%02X", n), i, 3);
                case 't': return n < 0 ? -1 : named("code page " + n, i, 3);
                case 'd': return n < 0 ? -1 : named("feed " + n + " lines", i, 3);
                case 'T': return n < 0 ? -1 : named("page direction " + n, i, 3);
                case 'L': return named("page mode", i, 2);
                case 'S': return named("standard mode", i, 2);
                case 'W': return b.length - i < 10 ? -1 : named("page area x " + word(b, i + 2) + " y " + word(b, i + 4)
                        + " width " + word(b, i + 6) + " height " + word(b, i + 8), i, 10);
                case '$': return b.length - i < 4 ? -1 : named("position x " + word(b, i + 2), i, 4);
                case 'p': return b.length - i < 5 ? -1 : named("drawer pin " + (n % 48 == 0 ? 2 : 5) + " pulse "
                        + (b[i + 3] & 0xFF) * 2 + " ms", i, 5);
                default: return named(String.format("unknown command 1B %02X", f), i, 2);
            }
        } else if (c == 0x10) {
            if (f == 0x04 && n >= 0) {
                reply("real-time status " + n, new byte[]{status(n)});
                return i + 3;
            }
            return named(String.format("unknown command 10 %02X", f), i, 2);
        }
        switch (f) {
            case 'B': return n < 0 ? -1 : named("reverse " + (n & 1), i, 3);
            case '!': return n < 0 ? -1 : named("size width " + (n / 16 + 1) + " height " + (n % 16 + 1), i, 3);
            case 'V': return n < 0 ? -1 : n == 0x41 || n == 0x42 ? (b.length - i < 4 ? -1 : named("feed and "
                    + (n == 0x41 ? "full" : "partial") + " cut", i, 4)) : named((n % 48 == 0 ? "full" : "partial") + " cut", i, 3);
            case '$': return b.length - i < 4 ? -1 : named("position y " + word(b, i + 2), i, 4);
            case 'w': return n < 0 ? -1 : named("barcode width " + n, i, 3);
            case 'h': return n < 0 ? -1 : named("barcode height " + n, i, 3);
            case 'H': return n < 0 ? -1 : named("barcode text " + new String[]{"none", "above", "below", "both"}[n % 48 & 3], i, 3);
            case 'a': {
                if (n < 0) {
                    return -1;
                }
                asb = n != 0;
                lastFrame = null;
                print("automatic status back " + (asb ? "on" : "off"));
                return i + 3;
            }
            case 'I': return n < 0 ? -1 : identity(n, i);
            case 'k': return barcode(b, i);
            case 'v': return raster(b, i);
            case '(': return function(b, i);
            default: return named(String.format("unknown command 1D %02X", f), i, 2);
        }
    }

    private int identity(int n, int i) throws IOException {
        String value;
        switch (n) {
            case 'A': value = setting("printer.firmware", "V1.00"); break;
            case 'B': value = setting("printer.manufacturer", "MAKER"); break;
            case 'C': value = setting("printer.model", "PRINTER-80"); break;
            case 0x70: value = "p" + Math.max(0, Arrays.asList(BATTERY).indexOf(setting("printer.battery", "full"))); break;
            case 0x71: value = "q" + String.format("%06d", Math.max(0, Integer.parseInt(setting("printer.bufferSize", "65536")) - held)); break;
            case 0x72: value = "r1"; held = 0; break;
            default: value = "";
        }
        reply(String.format("printer information 0x%02X: %s", n, value), ("_" + value + "\0").getBytes(StandardCharsets.US_ASCII));
        return i + 3;
    }

    /** GS k m n data (m 65 to 73) or GS k m data NUL (m 0 to 6). */
    private int barcode(byte[] b, int i) {
        if (b.length - i < 4) {
            return -1;
        }
        int m = b[i + 2] & 0xFF;
        int start = i + (m >= 65 ? 4 : 3);
        int end = start;
        if (m >= 65) {
            end += b[i + 3] & 0xFF;
        } else {
            while (end < b.length && b[end] != 0) {
                end++;
            }
        }
        if (end >= b.length + (m >= 65 ? 1 : 0)) {
            return -1;
        }
        String[] names = {"UPC-A", "UPC-E", "EAN13", "EAN8", "CODE39", "ITF", "CODABAR", "CODE93", "CODE128"};
        print("barcode " + names[(m >= 65 ? m - 65 : m) % names.length] + " '"
                + new String(b, start, end - start, StandardCharsets.US_ASCII) + "'");
        return m >= 65 ? end : end + 1;
    }

    /** GS v 0 m xL xH yL yH data, or the compressed GS v 'C' 0 xL xH yL yH nL nH data. */
    private int raster(byte[] b, int i) {
        boolean packed = b.length - i > 2 && b[i + 2] == 'C';
        int header = packed ? 10 : 8;
        if (b.length - i < header) {
            return -1;
        }
        int x = word(b, i + 4);
        int y = word(b, i + 6);
        int size = packed ? word(b, i + 8) : x * y;
        if (b.length - i < header + size) {
            return -1;
        }
        hold(size);
        byte[] rows = packed ? unpack(b, i + header, size) : Arrays.copyOfRange(b, i + header, i + header + size);
        int black = 0;
        for (byte r : rows) {
            black += Integer.bitCount(r & 0xFF);
        }
        print((packed ? "compressed image " : "image ") + x * 8 + "x" + y + " dots, " + rows.length
                + " bytes unpacked" + (rows.length == x * y ? "" : " (header says " + x * y + ")") + ", " + black + " black");
        return i + header + size;
    }

    private static byte[] unpack(byte[] b, int from, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = from;
        while (i < from + size) {
            int c = b[i++];
            if (c >= 0) {
                out.write(b, i, c + 1);
                i += c + 1;
            } else if (c != -128) {
                for (int k = 0; k < 1 - c; k++) {
                    out.write(b[i]);
                }
                i++;
            }
        }
        return out.toByteArray();
    }

    /** GS ( k (2D symbols, cn 48 PDF417, 49 QR code, 54 DataMatrix) and GS ( Q (line 'L', box 'B'). */
    private int function(byte[] b, int i) {
        if (b.length - i < 7) {
            return -1;
        }
        int kind = b[i + 2] & 0xFF;
        int length = word(b, i + 3);
        if (b.length - i < 5 + length) {
            return -1;
        }
        int cn = b[i + 5] & 0xFF;
        int fn = b[i + 6] & 0xFF;
        if (kind == 'Q' && length == 10) {
            print((cn == 'L' ? "line" : "box") + " x " + word(b, i + 6) + " y " + word(b, i + 8) + " width "
                    + word(b, i + 10) + " height " + word(b, i + 12) + (cn == 'L' ? " colour " : " thickness ")
                    + (b[i + 14] & 0xFF));
        } else if (kind == 'k') {
            String symbol = cn == 48 ? "PDF417" : cn == 49 ? "QR code" : cn == 54 ? "DataMatrix" : "2D symbol " + cn;
            String detail;
            if (fn == 80) {
                detail = "store '" + new String(b, i + 8, length - 3, StandardCharsets.UTF_8) + "'";
            } else if (fn == 81) {
                detail = "print";
            } else {
                StringBuilder sb = new StringBuilder("function " + fn);
                for (int k = i + 7; k < i + 5 + length; k++) {
                    sb.append(' ').append(b[k] & 0xFF);
                }
                detail = sb.toString();
            }
            print(symbol + " " + detail);
        } else {
            print(String.format("unknown command 1D 28 %02X", kind));
        }
        return i + 5 + length;
    }

    /** The real-time status byte for DLE EOT n. */
    private byte status(int n) {
        boolean cover = !"closed".equals(setting("printer.cover", "closed"));
        String paper = setting("printer.paper", "ok");
        if (n == 2) {
            return (byte) (0x12 | (cover ? 0x04 : 0) | ("empty".equals(paper) ? 0x20 : 0));
        } else if (n == 4) {
            return (byte) (0x12 | ("ok".equals(paper) ? 0 : 0x0C) | ("empty".equals(paper) ? 0x60 : 0));
        }
        return 0x12;
    }

    private byte[] frame() {
        boolean cover = !"closed".equals(setting("printer.cover", "closed"));
        String paper = setting("printer.paper", "ok");
        return new byte[]{(byte) (0x10 | (cover ? 0x2C : 0) | ("empty".equals(paper) ? 0x0C : 0)),
                (byte) ("low".equals(setting("printer.battery", "full")) ? 0x01 : 0),
                (byte) (("nearend".equals(paper) ? 0x03 : 0) | ("empty".equals(paper) ? 0x0C : 0)), 0x0F};
    }

    private void reply(String what, byte[] answer) throws IOException {
        print(what);
        if (link != null) {
            link.send(10, answer);
        }
    }

    /** Print data stays in the buffer while the cover is open or the paper is out. */
    private void hold(int bytes) {
        if (!"closed".equals(setting("printer.cover", "closed")) || "empty".equals(setting("printer.paper", "ok"))) {
            held += bytes;
        }
    }

    private int named(String name, int i, int length) {
        print(name);
        return i + length;
    }

    private void flushText() {
        if (text.length() > 0) {
            print("text '" + text + "'");
            text.setLength(0);
        }
    }

    private void print(String line) {
        lines.add(line);
        System.out.println("printer " + line);
    }

    private String setting(String key, String value) {
        return settings.getProperty(key, value).trim();
    }

    private static int word(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }
}
