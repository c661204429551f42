// Stand-in for the Bluetooth key (lock type 1, service 6e40ffe0), a device: it speaks the key protocol that
// utils/BlueToothKeyLockUtil and base/BlueToothActivity write and read (frames 55AA ... sum AA55).
package devicestub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The key: its id (keyCode, 17 characters), battery, versions and the open/close log it stored in lock cores.
 * It announces itself (0x60) when the phone turns notifications on, answers 0x70 (its info), 0x73 (one log entry
 * per request, then an empty one), 0x75 (heartbeat: battery), 0x72 (rename) and 0x61 (configuration; 01 starts
 * the identity step 0x62), and reports the lock core's id (0x20) when it is put into a lock.
 */
public class KeyDevice extends BleDevice {

    public static final UUID SERVICE = UUID.fromString("6e40ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("6e40ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("6e40ffe2-0000-1000-8000-00805f9b34fb");

    /** Log states as the key stores them: 01 opened online, 00 closed online, 11 opened offline, 10 closed offline, 80 lost-key record. */
    public static final int OPENED_ONLINE = 0x01, CLOSED_ONLINE = 0x00, OPENED_OFFLINE = 0x11, CLOSED_OFFLINE = 0x10;

    /** One stored log entry. */
    public static class LogEntry {
        public final long time;
        public final int state;
        public final String lockCode;
        public final String userId;

        public LogEntry(long time, int state, String lockCode, String userId) {
            this.time = time;
            this.state = state;
            this.lockCode = lockCode;
            this.userId = userId;
        }
    }

    public final String keyCode;
    public volatile int battery;
    public int lockStatus;
    /** Hardware version (21 reads "V2.1") and software version. */
    public int hardware = 21;
    public int[] software = {1, 0, 3, 0};
    public final List<LogEntry> log = new ArrayList<>();
    /** The user the phone told it at 0x70. */
    public String userId;
    public String configType = "02";
    private final ByteArrayOutputStream packets = new ByteArrayOutputStream();

    public KeyDevice(String mac, String name, String keyCode, int battery) {
        super(mac, name, SERVICE, SERVICE, WRITE, NOTIFY);
        this.keyCode = keyCode;
        this.battery = battery;
    }

    /** The last 8 characters of its id and its battery, as the app's scan matches a typed id against them. */
    @Override
    public byte[] manufacturerData() {
        byte[] tail = keyCode.substring(keyCode.length() - 8).getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[tail.length + 1];
        System.arraycopy(tail, 0, data, 0, tail.length);
        data[tail.length] = (byte) battery;
        return data;
    }

    /** Put into a passive lock core: the key reads the core's id and reports it (0x20). */
    public void insertInto(String lockCode) {
        byte[] token = digest(keyCode + lockCode + System.nanoTime());
        send(frame("01", "20", time() + ascii(lockCode) + "01" + hex(token).substring(0, 20)));
    }

    @Override
    protected void onConnected() {
        packets.reset();
        send(frame("02", "60", "01" + time()));
    }

    /** Packets are joined until a whole frame (55AA ... AA55 with a right sum) is in. */
    @Override
    public synchronized void written(byte[] packet) {
        if (packets.size() == 0 && (packet.length < 2 || packet[0] != 0x55 || packet[1] != (byte) 0xAA)) {
            return;
        }
        packets.write(packet, 0, packet.length);
        byte[] frame = packets.toByteArray();
        int n = frame.length;
        if (n >= 14 && frame[n - 2] == (byte) 0xAA && frame[n - 1] == 0x55 && frame[n - 3] == sum(frame, 2, n - 3)) {
            packets.reset();
            answer(frame);
        }
    }

    @Override
    protected void answer(byte[] frame) {
        // the command follows a 2-byte length, or a 3-byte one (00 00 LL) as in 0x21 and 0x61
        int at = frame[8] == 0 && frame[9] == 0 ? 11 : 10;
        switch (frame[at] & 0xFF) {
            case 0x70:
                userId = new String(frame, at + 5, frame.length - at - 9, StandardCharsets.US_ASCII);
                send(frame("02", "70", "01" + time() + ascii(keyCode) + String.format("%02x%02x%02x%02x%02x",
                        hardware, software[0], software[1], software[2], software[3])));
                break;
            case 0x73:
                send(frame("02", "73", log.isEmpty() ? "00" + "00000000" + "00" + zeros(17) + zeros(17) : entry(log.remove(0))));
                break;
            case 0x75:
                send(frame("02", "75", "01" + time() + "0f0f" + String.format("%02x%02x", lockStatus, battery)));
                break;
            case 0x72:
                name = new String(frame, at + 5, frame.length - at - 9, StandardCharsets.US_ASCII);
                send(frame("02", "72", "01" + time()));
                break;
            case 0x61:
                configType = String.format("%02x", frame[at + 5]);
                send(frame("02", "61", "01" + time()));
                if ("01".equals(configType)) {
                    // identity step: its id, a sequence number and its 128-byte certificate
                    send(frame("02", "62", ascii(keyCode) + "01" + hex(digest("pub" + keyCode)) + hex(digest("sig" + keyCode))));
                }
                break;
            default:
                break;
        }
    }

    private String entry(LogEntry e) {
        return "01" + String.format("%08x", e.time / 1000) + String.format("%02x", e.state) + ascii(e.lockCode)
                + ascii(keyCode) + ascii(e.userId);
    }

    /** 55AA 01000103 [route][00] [length] [command data] 00 [sum] AA55 */
    static byte[] frame(String route, String command, String data) {
        String body = "01000103" + route + "00" + String.format("%04x", (command.length() + data.length()) / 2) + command + data + "00";
        byte[] b = unhex(body);
        byte[] frame = new byte[b.length + 5];
        frame[0] = 0x55;
        frame[1] = (byte) 0xAA;
        System.arraycopy(b, 0, frame, 2, b.length);
        frame[b.length + 2] = sum(b, 0, b.length);
        frame[b.length + 3] = (byte) 0xAA;
        frame[b.length + 4] = 0x55;
        return frame;
    }

    private static String time() {
        return String.format("%08x", System.currentTimeMillis() / 1000);
    }

    private static String ascii(String s) {
        return hex(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static String zeros(int bytes) {
        return "00".repeat(bytes);
    }

    private static byte[] digest(String s) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
