// Stand-in for the strong-magnet short-range Bluetooth lock (app lock type 3, service fee7), a device: each frame
// is one AES-128/ECB block keyed by the lock's device key, as utils/BlueToothStrongLockUtil writes and reads it.
package devicestub;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plain block: command, direction (01 request, 02 reply), length, data [+ token]. 06 hands out a fresh token;
 * 02 (with the token) answers the battery; 05 (with the token) opens: 00 opened, 01 refused.
 */
public class StrongBtLock extends BleDevice {

    public final String deviceKey;
    public int battery;
    public boolean open;
    private String token = "";

    public StrongBtLock(String mac, String name, String deviceKey, int battery) {
        super(mac, name, BtLock.SERVICE, BtLock.SERVICE, BtLock.WRITE, BtLock.NOTIFY);
        this.deviceKey = deviceKey;
        this.battery = battery;
    }

    @Override
    protected void answer(byte[] frame) {
        String plain = frame.length == 16 ? hex(aes(Cipher.DECRYPT_MODE, frame)) : null;
        if (plain == null || !plain.startsWith("0101", 2)) {
            return;
        }
        boolean tokenOk = !token.isEmpty() && plain.startsWith(token, 8);
        switch (plain.substring(0, 2)) {
            case "06":
                byte[] t = new byte[4];
                new SecureRandom().nextBytes(t);
                token = hex(t);
                send(reply("060204" + token));
                break;
            case "02":
                if (tokenOk) {
                    send(reply("020201" + String.format("%02x", battery)));
                }
                break;
            case "05":
                open = tokenOk;
                send(reply("050201" + (tokenOk ? "00" : "01")));
                break;
            default:
                break;
        }
    }

    private byte[] reply(String plain) {
        byte[] block = new byte[16];
        byte[] b = unhex(plain);
        System.arraycopy(b, 0, block, 0, b.length);
        return aes(Cipher.ENCRYPT_MODE, block);
    }

    private byte[] aes(int mode, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(unhex(deviceKey), "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            return null;
        }
    }
}
