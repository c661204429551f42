package com.veltatix.nopowerlock.utils;

/**
 * Helpers for the ZG (icintech) BLE locks, whose lock code is the name the lock advertises.
 */
public class CommonUtils {

    /**
     * The BLE MAC of a ZG lock: the last 12 hex digits of its lock code, upper case and paired with
     * colons (for example "ZG-A1B2C3D4E5F6" gives "A1:B2:C3:D4:E5:F6"). A code with fewer hex
     * digits is returned unchanged.
     */
    public static String getZgMac(String lockCode) {
        if (lockCode == null) {
            return null;
        }
        // Drops every non-hex character, so only hex digits count toward the last 12. Letters A-F
        // in a prefix are kept.
        String hex = lockCode.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        if (hex.length() < 12) {
            // Returned as given, without upper-casing or colons.
            return lockCode;
        }
        hex = hex.substring(hex.length() - 12);
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(':');
            }
            mac.append(hex, i, i + 2);
        }
        return mac.toString();
    }

    /**
     * A result code of the ZG lock SDK as text for a toast; 0 is success.
     */
    public static String getErrMsgByBle(int code) {
        if (code == 0) {
            return "成功";
        }
        return "错误码" + code;
    }

    /**
     * A 16-character id that stays the same for one lock code: the first 16 hex digits of its MD5.
     */
    public static String get16UUID(String lockCode) {
        // An MD5 hex string is always 32 characters, so the substring cannot fail. A null lockCode
        // throws from md5.
        return CipherUtils.md5(lockCode).substring(0, 16);
    }
}
