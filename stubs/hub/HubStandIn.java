package hub;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in (not the product): the point-of-sale hub hardware and the devices attached to it. It
 * listens on 127.0.0.1 at the port in setting {@code hub.port} (0 = any free port) and speaks the
 * library's framing: in command mode 0 ({@code hub.mode=0}) every payload travels as
 * {@code 'B' 'X' 'L' | device id | length hi lo | payload}, in command mode 1 as bare bytes, which go
 * to device {@code hub.rawDevice} (default 10). Payloads for device 0 (or 255) are hub commands:
 * read mode {@code 72 id m}, transaction {@code 70 id} / {@code 71 id}, the attached-device list
 * ({@code 00}), custom devices ({@code 40} get, {@code 41} add, {@code 42} delete, {@code 43}
 * re-init), USB ids ({@code 44} list, {@code 45 id} lookup), serial config ({@code 0C} set,
 * {@code 0D} get) and serial number ({@code 18}); replies are tagged 0. Payloads for an attached
 * device go to its {@link HubDevice}. Every payload is printed per device in hex and readable form.
 *
 * <p>Settings (java.util.Properties; from a file named as the first argument of {@link #main},
 * overridden by system properties):
 * <ul>
 * <li>{@code hub.port} (default 9100), {@code hub.mode} (0 or 1), {@code hub.rawDevice} (10)</li>
 * <li>{@code hub.devices}: attached device ids, comma-separated (default {@code 10,80,60}); 10 is
 * the receipt printer, 1 the label printer, 80 the NFC and 60 the RFID reader, 11..19 an IC-card
 * reader; a payload for device 10 that starts with {@code 1F 54} goes to the IC-card reader</li>
 * <li>{@code nfc.card}, {@code rfid.card}: the card read of each reader, hex</li>
 * <li>{@code hub.customDevices}: {@code type:VVVV:PPPP,...} (type code 0..9, VID and PID in hex),
 * the list that re-init ({@code 43}) restores</li>
 * <li>{@code hub.usbIds}: {@code id:VVVV:PPPP,...} (device id, VID and PID in hex)</li>
 * <li>{@code hub.serialConfig}: five bytes in hex, baud data parity stop flow (default
 * {@code 0608000100})</li>
 * <li>{@code hub.serialNumber}: ASCII (default {@code HUB00012345})</li>
 * </ul>
 */
public class HubStandIn {

    private final Properties settings;
    private final int mode;
    private final int rawDevice;
    private final Map<Integer, HubDevice> devices = new LinkedHashMap<>();
    private final Map<Integer, List<byte[]>> received = new TreeMap<>();

    private final Map<Integer, List<int[]>> customDevices = new TreeMap<>();
    private final Map<Integer, int[]> usbIds = new TreeMap<>();
    private final Map<Integer, byte[]> serialConfig = new TreeMap<>();
    private final byte[] defaultSerialConfig;
    private final byte[] serialNumber;

    private final List<Session> sessions = new ArrayList<>();
    private ServerSocket server;
    private volatile boolean stopped;

    public HubStandIn(Properties settings) {
        this.settings = settings;
        mode = Integer.parseInt(settings.getProperty("hub.mode", "0").trim());
        rawDevice = Integer.parseInt(settings.getProperty("hub.rawDevice", "10").trim());
        for (String s : settings.getProperty("hub.devices", "10,80,60").split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            int id = Integer.parseInt(s.trim());
            devices.put(id, createDevice(id));
        }
        resetCustomDevices();
        for (int[] e : parseIds(settings.getProperty("hub.usbIds", ""))) {
            usbIds.put(e[0], new int[]{e[1], e[2]});
        }
        defaultSerialConfig = parseHex(settings.getProperty("hub.serialConfig", "0608000100"));
        serialNumber = settings.getProperty("hub.serialNumber", "HUB00012345").getBytes(StandardCharsets.US_ASCII);
    }

    private HubDevice createDevice(int id) {
        if (id == 10) {
            return new ReceiptPrinterDevice(settings);
        } else if (id == 1) {
            return new LabelPrinterDevice(settings);
        } else if (id == CardReaderDevice.NFC || id == CardReaderDevice.RFID) {
            return new CardReaderDevice(id, settings);
        } else if (id >= 11 && id <= 19) {
            return new IcCardReaderDevice(settings);
        }
        return null; // attached, listed by the hub, but silent
    }

    /** Listens on 127.0.0.1 at {@code hub.port}; each connection is served on its own thread. */
    public synchronized void start() throws IOException {
        int port = Integer.parseInt(settings.getProperty("hub.port", "9100").trim());
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(() -> {
            while (!stopped) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    log("hub  connection from " + s.getRemoteSocketAddress());
                    attach(s.getInputStream(), s.getOutputStream(), s);
                } catch (IOException e) {
                    if (!stopped) {
                        log("hub  accept failed: " + e);
                    }
                    return;
                }
            }
        }, "hub-accept");
        t.setDaemon(true);
        t.start();
        log("hub  listening on 127.0.0.1:" + port() + ", command mode " + mode + ", devices " + devices.keySet());
    }

    public int port() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** Serves a link that is already connected (a Bluetooth or USB bridge) on a thread of its own. */
    public void attach(InputStream in, OutputStream out) {
        attach(in, out, null);
    }

    private synchronized void attach(InputStream in, OutputStream out, Socket socket) {
        Session session = new Session(in, out, socket);
        sessions.add(session);
        Thread t = new Thread(session, "hub-link-" + sessions.size());
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        List<Session> all;
        synchronized (this) {
            stopped = true;
            all = new ArrayList<>(sessions);
            sessions.clear();
        }
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (Session s : all) {
            s.close();
        }
    }

    /** The payloads sent to the device, in order (device 0: the hub commands). */
    public synchronized List<byte[]> received(int deviceId) {
        List<byte[]> list = received.get(deviceId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The device attached at the id, or null. */
    public synchronized HubDevice device(int deviceId) {
        return devices.get(deviceId);
    }

    /** Takes one payload for one device, as the hub's firmware would. */
    private synchronized void dispatch(int id, byte[] payload, Session link) throws IOException {
        received.computeIfAbsent(id, k -> new ArrayList<>()).add(payload);
        HubDevice target = devices.get(id);
        String note = "";
        if (id == 10 && payload.length >= 2 && payload[0] == 0x1F && payload[1] == 0x54) {
            for (Map.Entry<Integer, HubDevice> e : devices.entrySet()) {
                if (e.getValue() instanceof IcCardReaderDevice) {
                    target = e.getValue();
                    note = " (to IC-card reader " + e.getKey() + ")";
                    break;
                }
            }
        }
        log(String.format("hub  dev %-3d <- %s%s", id, dump(payload), note));
        if (id == 0 || id == 255) {
            hubCommand(payload, link);
        } else if (target != null) {
            target.onPayload(payload, link);
        } else if (!devices.containsKey(id)) {
            log("hub  dev " + id + " is not attached");
        }
    }

    private void hubCommand(byte[] p, Session link) throws IOException {
        if (p.length == 0) {
            return;
        }
        int code = p.length > 1 ? p[1] & 0xFF : 0;
        switch (p[0] & 0xFF) {
            case 0x00: { // PNP disable: the attached device list
                byte[] ids = new byte[devices.size()];
                int i = 0;
                for (int id : devices.keySet()) {
                    ids[i++] = (byte) id;
                }
                link.send(0, ids);
                break;
            }
            case 0x72:
                log("hub  read mode of device " + code + " = " + (p.length > 2 ? p[2] : 0));
                break;
            case 0x70:
                log("hub  transaction start, device " + code);
                break;
            case 0x71:
                log("hub  transaction end, device " + code);
                break;
            case 0x40: { // custom devices of one type: 40 n (VH VL PH PL)*n
                List<int[]> list = customDevices.getOrDefault(code, new ArrayList<>());
                link.send(0, idList(0x40, list));
                break;
            }
            case 0x41:
            case 0x42: {
                if (p.length < 6) {
                    break;
                }
                int vid = ((p[2] & 0xFF) << 8) | (p[3] & 0xFF);
                int pid = ((p[4] & 0xFF) << 8) | (p[5] & 0xFF);
                List<int[]> list = customDevices.computeIfAbsent(code, k -> new ArrayList<>());
                list.removeIf(e -> e[0] == vid && e[1] == pid);
                if ((p[0] & 0xFF) == 0x41) {
                    list.add(new int[]{vid, pid});
                }
                log(String.format("hub  custom devices of type %d: %s", code, ids(list)));
                break;
            }
            case 0x43:
                resetCustomDevices();
                log("hub  custom devices re-initialised");
                break;
            case 0x44: // the USB ids the hub knows: 44 n (VH VL PH PL)*n
                link.send(0, idList(0x44, new ArrayList<>(usbIds.values())));
                break;
            case 0x45: { // the USB id of one device: VH VL PH PL
                int[] e = usbIds.getOrDefault(code, new int[]{0, 0});
                link.send(0, new byte[]{(byte) (e[0] >> 8), (byte) e[0], (byte) (e[1] >> 8), (byte) e[1]});
                break;
            }
            case 0x0C: // serial config: 0C baud data parity stop flow auto
                if (p.length >= 7) {
                    serialConfig.put(p[6] & 0xFF, Arrays.copyOfRange(p, 1, 6));
                }
                break;
            case 0x0D: { // serial config of one auto mode: baud data parity stop flow auto
                byte[] c = serialConfig.getOrDefault(code, defaultSerialConfig);
                byte[] reply = Arrays.copyOf(c, 6);
                reply[5] = (byte) code;
                link.send(0, reply);
                break;
            }
            case 0x18:
                link.send(0, serialNumber.clone());
                break;
            default:
                log("hub  command not known, no reply");
        }
    }

    private void resetCustomDevices() {
        customDevices.clear();
        for (int[] e : parseIds(settings.getProperty("hub.customDevices", ""))) {
            customDevices.computeIfAbsent(e[0], k -> new ArrayList<>()).add(new int[]{e[1], e[2]});
        }
    }

    private static byte[] idList(int header, List<int[]> list) {
        byte[] b = new byte[2 + 4 * list.size()];
        b[0] = (byte) header;
        b[1] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            int[] e = list.get(i);
            b[2 + 4 * i] = (byte) (e[0] >> 8);
            b[3 + 4 * i] = (byte) e[0];
            b[4 + 4 * i] = (byte) (e[1] >> 8);
            b[5 + 4 * i] = (byte) e[1];
        }
        return b;
    }

    private static String ids(List<int[]> list) {
        StringBuilder sb = new StringBuilder("[");
        for (int[] e : list) {
            sb.append(sb.length() > 1 ? " " : "").append(String.format("%04X&%04X", e[0], e[1]));
        }
        return sb.append(']').toString();
    }

    /** {@code n:VVVV:PPPP,...} (n decimal, VID and PID hex) to {n, vid, pid} entries. */
    private static List<int[]> parseIds(String s) {
        List<int[]> list = new ArrayList<>();
        for (String item : s.split(",")) {
            String[] f = item.trim().split(":");
            if (f.length == 3) {
                list.add(new int[]{Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim(), 16),
                        Integer.parseInt(f[2].trim(), 16)});
            }
        }
        return list;
    }

    public static byte[] parseHex(String s) {
        String h = s.replaceAll("[^0-9A-Fa-f]", "");
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Hex, then the printable characters between bars, e.g. {@code 41 0A |A.|}; long payloads are cut. */
    public static String dump(byte[] b) {
        int n = Math.min(b.length, 64);
        StringBuilder hex = new StringBuilder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            hex.append(String.format("%02X ", b[i]));
            text.append(b[i] >= 0x20 && b[i] < 0x7F ? (char) b[i] : '.');
        }
        return hex + "|" + text + "|" + (b.length > n ? " ... (" + b.length + " bytes)" : "");
    }

    private static void log(String line) {
        System.out.println(line);
    }

    /** One link to the host: reads frames (or bare chunks) and writes the replies. */
    private class Session implements Runnable, HubDevice.Link {
        private final InputStream in;
        private final OutputStream out;
        private final Socket socket;
        private long lastSend;

        Session(InputStream in, OutputStream out, Socket socket) {
            this.in = in;
            this.out = out;
            this.socket = socket;
        }

        @Override
        public void run() {
            byte[] chunk = new byte[4096];
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            while (!stopped) {
                int n;
                try {
                    n = in.read(chunk);
                } catch (IOException e) {
                    // A bridged pipe breaks when the thread that last wrote into it ends; the next
                    // writer mends it.
                    if (!stopped && in instanceof PipedInputStream && !"Pipe closed".equals(e.getMessage())) {
                        pause(10);
                        continue;
                    }
                    break;
                }
                if (n < 0) {
                    break;
                }
                try {
                    if (mode != 0) {
                        dispatch(rawDevice, Arrays.copyOf(chunk, n), this);
                    } else {
                        pending.write(chunk, 0, n);
                        pending = frames(pending);
                    }
                } catch (IOException e) {
                    log("hub  link write failed: " + e);
                    break;
                } catch (RuntimeException e) {
                    log("hub  device failed: " + e);
                    e.printStackTrace(System.out);
                }
            }
            log("hub  link closed");
            close();
        }

        /** Dispatches every complete frame in the buffer and returns the rest. */
        private ByteArrayOutputStream frames(ByteArrayOutputStream pending) throws IOException {
            byte[] b = pending.toByteArray();
            int pos = 0;
            while (b.length - pos >= 6) {
                if (b[pos] != 'B' || b[pos + 1] != 'X' || b[pos + 2] != 'L') {
                    int next = pos + 1;
                    while (next + 2 < b.length && !(b[next] == 'B' && b[next + 1] == 'X' && b[next + 2] == 'L')) {
                        next++;
                    }
                    log("hub  skipped bytes outside a frame: " + dump(Arrays.copyOfRange(b, pos, next)));
                    pos = next;
                    continue;
                }
                int len = ((b[pos + 4] & 0xFF) << 8) | (b[pos + 5] & 0xFF);
                if (b.length - pos - 6 < len) {
                    break;
                }
                dispatch(b[pos + 3] & 0xFF, Arrays.copyOfRange(b, pos + 6, pos + 6 + len), this);
                pos += 6 + len;
            }
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            rest.write(b, pos, b.length - pos);
            return rest;
        }

        /**
         * Sends one reply: framed and tagged in command mode 0, bare in mode 1. Replies leave at
         * least 30 ms apart, so that each reaches the host as a read of its own.
         */
        @Override
        public synchronized void send(int deviceId, byte[] payload) throws IOException {
            byte[] data = payload;
            if (mode == 0) {
                data = new byte[6 + payload.length];
                data[0] = 'B';
                data[1] = 'X';
                data[2] = 'L';
                data[3] = (byte) deviceId;
                data[4] = (byte) (payload.length >> 8);
                data[5] = (byte) payload.length;
                System.arraycopy(payload, 0, data, 6, payload.length);
            }
            long wait = 30 - (System.currentTimeMillis() - lastSend);
            if (wait > 0) {
                pause(wait);
            }
            log(String.format("hub  dev %-3d -> %s", deviceId, dump(payload)));
            out.write(data);
            out.flush();
            lastSend = System.currentTimeMillis();
        }

        void close() {
            try {
                if (socket != null) {
                    socket.close();
                } else {
                    in.close();
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts the stand-in from a shell: {@code java -cp <classes> hub.HubStandIn [settings file]};
     * system properties ({@code -Dhub.port=...}) override the file. Runs until killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        Properties settings = new Properties();
        if (args.length > 0) {
            try (Reader r = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
                settings.load(r);
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            settings.setProperty(key, System.getProperty(key));
        }
        HubStandIn hub = new HubStandIn(settings);
        hub.start();
        Thread.currentThread().join();
    }
}
