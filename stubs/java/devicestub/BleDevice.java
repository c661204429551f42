// Stand-in for a Bluetooth LE device of the lock system (a key, a lock or a controller): the hardware can't be
// had, so each kind is a small class that advertises what the real one advertises and answers the bytes the app
// writes, as the app's own protocol code (utils/BlueToothKeyLockUtil, BlueToothLockUtil, ...) reads them.
// A test's radio joins it to the app through Robolectric's Bluetooth shadows.
package devicestub;

import java.util.UUID;
import java.util.function.Consumer;

/** One device: its address, name, advertised service, GATT characteristics, and what it answers. */
public abstract class BleDevice {

    public final String mac;
    public String name;
    /** The service it advertises; null for a device that advertises only its name. */
    public final UUID advertised;
    public final UUID service;
    public final UUID writeUuid;
    public final UUID notifyUuid;
    private Consumer<byte[]> link;

    protected BleDevice(String mac, String name, UUID advertised, UUID service, UUID writeUuid, UUID notifyUuid) {
        this.mac = mac;
        this.name = name;
        this.advertised = advertised;
        this.service = service;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
    }

    /** Manufacturer-specific advertising data, or null. */
    public byte[] manufacturerData() {
        return null;
    }

    /** The phone has connected and turned on notifications; frames sent go to it through link. */
    public synchronized void connected(Consumer<byte[]> link) {
        this.link = link;
        onConnected();
    }

    public synchronized void disconnected() {
        link = null;
    }

    public synchronized boolean isConnected() {
        return link != null;
    }

    /** One packet the phone wrote to the write characteristic. */
    public synchronized void written(byte[] packet) {
        answer(packet);
    }

    protected void onConnected() {
    }

    /** Answers a whole frame the phone wrote. */
    protected abstract void answer(byte[] frame);

    /** Notifies the phone (nothing happens when it isn't connected). */
    protected synchronized void send(byte[] frame) {
        if (link != null) {
            link.accept(frame);
        }
    }

    static UUID uuid16(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /** The low byte of the sum of bytes [from, to). */
    static byte sum(byte[] bytes, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += bytes[i];
        }
        return (byte) s;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The 6 address bytes of a MAC, with or without colons. */
    static String macHex(String mac) {
        return mac.replace(":", "").toLowerCase();
    }
}
