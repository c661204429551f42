// Stand-in for the ZG (icintech) smart lock (app lock type 8, products.bluetoothType 4), a device: it advertises
// only its name, ICIN_ and its ID (its MAC's 12 digits), and answers the requests that the icintech SDK's stand-in
// (com.icintech.liblock.ICINLock) writes in its encoding, from what it holds: its super admin and auth key, its
// users and their auth codes, the opens and its Wi-Fi.
package devicestub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icintech.liblock.ICINLock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A request is JSON of the SDK request's fields with "command" (its class's name); the answer is JSON "code" and,
 * for an added super admin "authKey", for an added user "authCode".
 */
public class ZgLock extends BleDevice {

    /** Answer codes: done; another super admin holds the lock; not its super admin and auth key; not a user and its code. */
    public static final int OK = 0, TAKEN = 3, BAD_KEY = 4, BAD_USER = 5;

    public String superAdminId;
    public String authKey;
    /** The registered users and their auth codes. */
    public final Map<String, String> users = new HashMap<>();
    /** The users who opened it, in order. */
    public final List<String> opens = new ArrayList<>();
    public String wifiSsid;
    public String wifiPassword;

    /** A lock of that ID, with that super admin already registered unless it is null. */
    public ZgLock(String id, String superAdminId) {
        super(id.replaceAll("(..)(?!$)", "$1:"), "ICIN_" + id, null, ICINLock.SERVICE, ICINLock.WRITE, ICINLock.NOTIFY);
        if (superAdminId != null) {
            this.superAdminId = superAdminId;
            authKey = authKey(name, superAdminId);
        }
    }

    /** The auth key of a lock (its ID as the app has it, ICIN_...) under a super admin; stubserver.LockApi derives the same on its own. */
    public static String authKey(String lockId, String superAdminId) {
        return UUID.nameUUIDFromBytes((lockId + superAdminId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    @Override
    protected void answer(byte[] frame) {
        JsonObject request = new Gson().fromJson(new String(frame, StandardCharsets.UTF_8), JsonObject.class);
        String userId = str(request, "userId");
        String authCode = str(request, "authCode");
        boolean user = authCode != null && authCode.equals(users.get(userId));
        JsonObject answer = new JsonObject();
        int code;
        switch (String.valueOf(str(request, "command"))) {
            case "AddUserRequest":
                String admin = str(request, "superAdminId");
                if (userId == null) {
                    // a super admin: the first one holds the lock
                    code = admin != null && (superAdminId == null || superAdminId.equals(admin)) ? OK : TAKEN;
                    if (code == OK) {
                        superAdminId = admin;
                        authKey = authKey(name, admin);
                        answer.addProperty("authKey", authKey);
                    }
                } else {
                    code = superAdminId != null && superAdminId.equals(admin) && authKey.equals(str(request, "authKey")) ? OK : BAD_KEY;
                    if (code == OK) {
                        answer.addProperty("authCode", users.computeIfAbsent(userId, u -> UUID.randomUUID().toString().substring(0, 8)));
                    }
                }
                break;
            case "OpenLockRequest":
                code = user ? OK : BAD_USER;
                if (user) {
                    opens.add(userId);
                }
                break;
            case "SetWifiRequest":
                code = user ? OK : BAD_USER;
                if (user) {
                    wifiSsid = str(request, "wifiSSID");
                    wifiPassword = str(request, "wifiPWD");
                }
                break;
            default:
                return;
        }
        answer.addProperty("code", code);
        send(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
