// Stand-in for the TuoBang smart lock (app lock type 8), a device: it advertises only its name, its 15-digit
// IMEI, and opens on a command block the server made with the lock's key (companyLocksLibrary/bluetoothOpen);
// its answer goes back to the server (bluetoothOpenResult), which checks it with the same key.
package devicestub;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frames 55AA + one AES-128/ECB block (the lock's key) + AA55. Command block: 01, unix time (4 bytes), rest 0;
 * answer block: 81, result (00 opened, 01 refused), the command's time. A command more than five minutes off the
 * lock's clock is refused.
 */
public class TuoBangLock extends BleDevice {

    public static final UUID SERVICE = uuid16("fff0");

    public final String deviceKey;
    public boolean open;

    public TuoBangLock(String mac, String imei, String deviceKey) {
        super(mac, imei, null, SERVICE, uuid16("fff1"), uuid16("fff2"));
        this.deviceKey = deviceKey;
    }

    @Override
    protected void answer(byte[] frame) {
        if (frame.length != 20 || frame[0] != 0x55 || frame[1] != (byte) 0xAA || frame[18] != (byte) 0xAA || frame[19] != 0x55) {
            return;
        }
        byte[] block = new byte[16];
        System.arraycopy(frame, 2, block, 0, 16);
        String plain = hex(aes(deviceKey, Cipher.DECRYPT_MODE, block));
        if (!plain.startsWith("01")) {
            return;
        }
        long time = Long.parseLong(plain.substring(2, 10), 16);
        open = Math.abs(System.currentTimeMillis() / 1000 - time) < 300;
        byte[] answer = unhex("81" + (open ? "00" : "01") + plain.substring(2, 10) + "00".repeat(10));
        send(unhex("55aa" + hex(aes(deviceKey, Cipher.ENCRYPT_MODE, answer)) + "aa55"));
    }

    /** AES-128/ECB of one block with a hex key. */
    public static byte[] aes(String key, int mode, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(unhex(key), "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
