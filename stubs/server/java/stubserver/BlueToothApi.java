// Stand-in for the lock-management server's Bluetooth endpoints (stubs/server): opening rights,
// device keys, battery reports, signatures for key openings, open records and the TuoBang lock's open command.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Locks ("locks", LockDeviceVo's fields) belong to a company and a space; a space grant (StaffApi) lets a user open
 * the space's locks while it runs, and so does an approved unlock application for one lock (UnlockApplyApi).
 * Open records go to "openRecords" as the app sends them.
 */
final class BlueToothApi {

    /** The server's own secret, behind the signatures it hands out for key openings. */
    private static final String SIGN_SECRET = "nopowerlock-stub-sign";

    private BlueToothApi() {
    }

    static void register(LockServer server) {
        server.on("lock/permission", call -> !granted(call, lock(call, call.str("id"))));
        server.on("device/lockKey", BlueToothApi::lockKey);
        server.on("device/electricUp", BlueToothApi::electricUp);
        server.on("offLine/getSign", BlueToothApi::getSign);
        server.on("companyLocksLibrary/openDoorRecord", call -> {
            call.required("lockInfoCode", "锁具编码不能为空");
            record(call, call.integer("openLockStatus", 1));
            return "";
        });
        server.on("companyLocksLibrary/bluetoothOpen", BlueToothApi::bluetoothOpen);
        server.on("companyLocksLibrary/bluetoothOpenResult", BlueToothApi::bluetoothOpenResult);
    }

    /** The user's company's lock (or a shared one) whose id, code or MAC (with or without colons, any case) is given; or null. */
    static JsonObject lock(Call call, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String company = companyOf(call);
        String norm = norm(id);
        return call.store.first("locks", l -> (Store.str(l, "companyInfoId") == null || company.equals(Store.str(l, "companyInfoId")))
                && (id.equals(Store.str(l, "id")) || norm.equals(norm(Store.str(l, "lockCode"))) || norm.equals(norm(Store.str(l, "macAddress")))));
    }

    private static String norm(String s) {
        return s == null ? null : s.replace(":", "").toLowerCase();
    }

    private static String companyOf(Call call) {
        JsonObject subject = call.store.get("subjects", Store.str(call.user, "subjectId"));
        return String.valueOf(Store.str(subject, "companyInfoId"));
    }

    /** Whether a running space grant of the user (StaffApi's "spaceGrants") covers the lock, or an approved application of its. */
    static boolean granted(Call call, JsonObject lock) {
        if (lock == null) {
            return false;
        }
        String now = UnlockApplyApi.now();
        String userId = Store.str(call.user, "id");
        String lockId = Store.str(lock, "id");
        return call.store.first("spaceGrants", g -> userId.equals(Store.str(g, "sysUserId"))
                && String.valueOf(Store.str(lock, "spaceInfoId")).equals(Store.str(g, "spaceInfoId"))
                && (Store.str(g, "startTime") == null || Store.str(g, "startTime").compareTo(now) <= 0)
                && (Store.str(g, "endTime") == null || Store.str(g, "endTime").compareTo(now) >= 0)) != null
                || call.store.first("applications", a -> userId.equals(Store.str(a, "userId"))
                && lockId.equals(Store.str(a, "lockId")) && UnlockApplyApi.grants(a, now)) != null;
    }

    /** LockKeyVo of the BT lock with that MAC: its device key and protocol; null for a device the company hasn't. */
    private static Object lockKey(Call call) {
        JsonObject lock = lock(call, call.str("id"));
        if (lock == null || Store.str(lock, "deviceKey") == null) {
            return null;
        }
        JsonObject vo = new JsonObject();
        vo.add("deviceKey", lock.get("deviceKey"));
        vo.addProperty("versionAgreement", Store.integer(lock, "versionAgreement", 0));
        return vo;
    }

    /** A lock's battery as its device reported it. */
    private static Object electricUp(Call call) {
        JsonObject lock = lock(call, call.str("code"));
        if (lock != null && call.str("electric") != null && !call.str("electric").isEmpty()) {
            lock.addProperty("electric", call.str("electric"));
        }
        return "";
    }

    /**
     * The server's signature (64 bytes, hex) that lets the user's key open the lock core; "" when the user has
     * no grant over it, which the app reads as no right to open.
     */
    private static Object getSign(Call call) throws Exception {
        JsonObject lock = lock(call, call.str("id"));
        if (!granted(call, lock)) {
            return "";
        }
        byte[] sign = MessageDigest.getInstance("SHA-512").digest((SIGN_SECRET + ":" + Store.str(lock, "lockCode") + ":"
                + Store.str(call.user, "id") + ":" + call.integer("permission", 0)).getBytes(StandardCharsets.UTF_8));
        return hex(sign);
    }

    /** Stores an open record as the app sends it (the records list joins it with its lock), and the lock's last state. */
    static JsonObject record(Call call, int status) {
        JsonObject r = call.params.deepCopy();
        r.remove("command");
        r.remove("id");
        r.addProperty("openLockStatus", status);
        if (Store.str(r, "sysUserId") == null) {
            r.addProperty("sysUserId", Store.str(call.user, "id"));
        }
        JsonObject lock = lock(call, Store.str(r, "lockInfoCode"));
        if (lock != null) {
            lock.addProperty("openLockStatus", status);
        }
        return call.store.put("openRecords", r);
    }

    /** BlueOpenVo: the open command for the user's TuoBang lock, made with the lock's key. */
    private static Object bluetoothOpen(Call call) throws ApiException {
        JsonObject lock = lock(call, call.required("imei", "设备号不能为空"));
        if (lock == null) {
            throw new ApiException("设备不存在");
        }
        if (!granted(call, lock)) {
            throw new ApiException("您暂无开锁权限");
        }
        String block = "01" + String.format("%08x", System.currentTimeMillis() / 1000) + "00".repeat(11);
        JsonObject vo = new JsonObject();
        vo.addProperty("command", "55aa" + hex(aes(Store.str(lock, "deviceKey"), Cipher.ENCRYPT_MODE, block)) + "aa55");
        vo.add("list", new JsonArray());
        return vo;
    }

    /** The TuoBang lock's answer, checked with its key, stored as an open record. */
    private static Object bluetoothOpenResult(Call call) throws ApiException {
        String command = call.required("command", "开锁结果不能为空");
        JsonObject lock = lock(call, call.required("imei", "设备号不能为空"));
        String answer = lock == null || !command.matches("55aa[0-9a-fA-F]{32}aa55") ? ""
                : hex(aes(Store.str(lock, "deviceKey"), Cipher.DECRYPT_MODE, command.substring(4, 36)));
        if (!answer.startsWith("81")) {
            throw new ApiException("开锁结果校验失败");
        }
        record(call, answer.startsWith("8100") ? 1 : 2);
        return "";
    }

    private static byte[] aes(String key, int mode, String blockHex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(unhex(key), "AES"));
            return cipher.doFinal(unhex(blockHex));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
