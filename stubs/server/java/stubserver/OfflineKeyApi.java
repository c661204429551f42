// Stand-in for the lock-management server's offline-key endpoints, offLine/* (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Offline keys ("offlineKeys") are made for the locks ("locks") the user may open (BlueToothApi.granted: a running
 * space grant or an approved application): type 2 into a Bluetooth key (keyCode; the key's offline
 * signature for a key lock, server lockType 0/1), type 1 to the phone (a Bluetooth lock's device key, lockType 2).
 * Each download is one group (groupName) valid from its making to its cut-off time; past it the group is expired
 * (status 2), before it downloaded (status 1). Locks sit in spaces ("spaces", sysAreaId) in areas ("areas").
 */
final class OfflineKeyApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** The server's own secret, behind the offline signatures it hands out for key locks. */
    private static final String SIGN_SECRET = "nopowerlock-stub-offline";

    private OfflineKeyApi() {
    }

    static void register(LockServer server) {
        server.on("offLine/listOfflineLock", call -> bySpace(call.store, downloadable(call, call.integer("lockType", 1))));
        server.on("offLine/createOfflineKey", call -> create(call, locksOf(call, call.params.get("ids"))));
        server.on("offLine/createOfflineKeyBySpace", call -> {
            String space = call.required("spaceInfoId", "请选择空间");
            List<JsonObject> locks = downloadable(call, call.integer("type", 1) == 2 ? 1 : 2);
            locks.removeIf(l -> !space.equals(Store.str(l, "spaceInfoId")));
            return create(call, locks);
        });
        server.on("offLine/listOfflineKey", OfflineKeyApi::listOfflineKey);
        server.on("offLine/singleOfflineKey", call -> {
            String group = call.required("groupName", "分组不存在");
            return bySpace(call.store, mine(call, k -> group.equals(Store.str(k, "groupName"))));
        });
        server.on("offLine/delete", call -> {
            for (String id : ids(call.params.get("ids"))) {
                if (!mine(call, k -> id.equals(Store.str(k, "id"))).isEmpty()) {
                    call.store.remove("offlineKeys", id);
                }
            }
            return "";
        });
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String company(Call call) {
        return Store.str(call.store.get("subjects", Store.str(call.user, "subjectId")), "companyInfoId");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether the area is the given one or lies under it. */
    private static boolean within(Store store, String areaId, String wanted) {
        for (int depth = 0; areaId != null && depth < 20; depth++) {
            if (areaId.equals(wanted)) {
                return true;
            }
            areaId = Store.str(store.get("areas", areaId), "parentId");
        }
        return false;
    }

    /**
     * The locks of the user's subject that the user may take offline: lockType 1 the key locks (server
     * lockType 0/1), otherwise the Bluetooth locks (2); filtered by name or code and by area when asked.
     */
    private static List<JsonObject> downloadable(Call call, int lockType) {
        String subject = Store.str(call.user, "subjectId");
        String name = call.str("name");
        String area = call.str("sysAreaId");
        return call.store.find("locks", l -> {
            int type = Store.integer(l, "lockType", -1);
            JsonObject space = call.store.get("spaces", Store.str(l, "spaceInfoId"));
            return subject.equals(Store.str(l, "subjectId"))
                    && (lockType == 1 ? type == 0 || type == 1 : type == 2)
                    && (empty(name) || String.valueOf(Store.str(l, "lockName")).contains(name)
                    || String.valueOf(Store.str(l, "lockCode")).contains(name))
                    && (empty(area) || within(call.store, Store.str(space, "sysAreaId"), area))
                    && BlueToothApi.granted(call, l);
        });
    }

    /** The ids of a JSON array (or a comma-separated text). */
    private static List<String> ids(JsonElement ids) {
        List<String> list = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        } else if (ids != null && !ids.isJsonNull()) {
            for (String id : ids.getAsString().split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /** The picked locks of the user's subject; an unknown id is an error. */
    private static List<JsonObject> locksOf(Call call, JsonElement ids) throws ApiException {
        List<JsonObject> locks = new ArrayList<>();
        for (String id : ids(ids)) {
            JsonObject lock = call.store.get("locks", id);
            if (lock == null || !Store.str(call.user, "subjectId").equals(Store.str(lock, "subjectId"))) {
                throw new ApiException("锁具不存在");
            }
            locks.add(lock);
        }
        if (locks.isEmpty()) {
            throw new ApiException("请选择要下发的锁具");
        }
        return locks;
    }

    /**
     * Makes one group of offline keys (DownloadOfflineKey) for the granted locks of the requested kind, valid
     * until cutOffTime; the locks it may not have are left out, so a request with none of them gets an empty list.
     */
    private static Object create(Call call, List<JsonObject> locks) throws Exception {
        int type = call.integer("type", 1);
        String cutOff = call.required("cutOffTime", "请选择到期时间");
        String start = now();
        if (cutOff.compareTo(start) <= 0) {
            throw new ApiException("到期时间必须晚于当前时间");
        }
        String keyCode = null;
        if (type == 2) {
            keyCode = call.required("keyId", "请连接钥匙");
            String company = company(call);
            String code = keyCode;
            if (call.store.first("keys", k -> code.equals(Store.str(k, "keyCode"))
                    && String.valueOf(company).equals(Store.str(k, "companyInfoId"))) == null) {
                throw new ApiException("该钥匙未登记");
            }
        }
        String groupName = null;
        JsonArray keys = new JsonArray();
        for (JsonObject lock : locks) {
            int lockType = Store.integer(lock, "lockType", -1);
            boolean fits = type == 2 ? lockType == 0 || lockType == 1 : lockType == 2;
            if (!fits || !BlueToothApi.granted(call, lock)) {
                continue;
            }
            String key = type == 2 ? sign(lock, call.user, keyCode, cutOff) : Store.str(lock, "deviceKey");
            if (empty(key)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("sysUserId", Store.str(call.user, "id"));
            row.addProperty("type", type);
            if (keyCode != null) {
                row.addProperty("keyCode", keyCode);
            }
            row.addProperty("lockInfoId", Store.str(lock, "id"));
            row.addProperty("key", key);
            row.addProperty("startTime", start);
            row.addProperty("endTime", cutOff);
            call.store.put("offlineKeys", row);
            // the group is named after its first key
            groupName = groupName == null ? "G" + Store.str(row, "id") : groupName;
            row.addProperty("groupName", groupName);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("lockCode", Store.str(lock, "lockCode"));
            out.addProperty("startDate", start);
            out.addProperty("endDate", cutOff);
            out.addProperty("versionAgreement", Store.integer(lock, "versionAgreement", 1));
            keys.add(out);
        }
        return keys;
    }

    /** The signature a key shows a key lock offline: the server's own, bound to the lock, user, key and cut-off. */
    private static String sign(JsonObject lock, JsonObject user, String keyCode, String cutOff) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest((SIGN_SECRET + ":" + Store.str(lock, "lockCode") + ":"
                + Store.str(user, "id") + ":" + keyCode + ":" + cutOff).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The user's offline keys that pass the filter. */
    private static List<JsonObject> mine(Call call, Predicate<JsonObject> filter) {
        String userId = Store.str(call.user, "id");
        return call.store.find("offlineKeys", k -> userId.equals(Store.str(k, "sysUserId")) && filter.test(k));
    }

    /** BasePage of DownloadOfflineKeyVo: the user's groups, newest first, status 1 running, 2 past their cut-off. */
    private static Object listOfflineKey(Call call) {
        boolean expired = call.integer("status", 1) == 2;
        String now = now();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> keys = mine(call, k -> String.valueOf(Store.str(k, "endTime")).compareTo(now) < 0 == expired);
        keys.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "id")), Long.parseLong(Store.str(a, "id"))));
        for (JsonObject k : keys) {
            JsonObject vo = groups.computeIfAbsent(Store.str(k, "groupName"), g -> {
                JsonObject o = new JsonObject();
                int type = Store.integer(k, "type", 1);
                o.addProperty("groupName", g);
                o.addProperty("type", type);
                o.addProperty("typeDesc", type == 2 ? "蓝牙钥匙离线key" : "手机离线授权");
                o.addProperty("keyCode", Store.str(k, "keyCode"));
                o.addProperty("startTime", Store.str(k, "startTime"));
                o.addProperty("endTime", Store.str(k, "endTime"));
                o.addProperty("countNum", 0);
                return o;
            });
            vo.addProperty("countNum", Store.integer(vo, "countNum", 0) + 1);
        }
        List<JsonObject> all = new ArrayList<>(groups.values());
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = Math.max(0, (call.integer("pageNo", 1) - 1) * size);
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())).forEach(list::add);
        page.add("list", list);
        return page;
    }

    /**
     * OfflineKeyVo: locks (or offline keys, each with its lock's fields) grouped by space; a LockVo's id is the
     * lock's id for a lock, the offline key's own id for an offline key.
     */
    private static JsonArray bySpace(Store store, List<JsonObject> rows) {
        Map<String, JsonObject> spaces = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            JsonObject lock = row.has("lockInfoId") ? store.get("locks", Store.str(row, "lockInfoId")) : row;
            if (lock == null) {
                continue;
            }
            JsonObject space = store.get("spaces", Store.str(lock, "spaceInfoId"));
            String spaceName = space == null ? Store.str(lock, "spaceName") : Store.str(space, "name");
            JsonObject group = spaces.computeIfAbsent(String.valueOf(Store.str(lock, "spaceInfoId")), s -> {
                JsonObject o = new JsonObject();
                o.addProperty("spaceName", spaceName);
                o.add("list", new JsonArray());
                return o;
            });
            JsonObject vo = new JsonObject();
            vo.addProperty("id", Store.str(row, "id"));
            vo.addProperty("lockCode", Store.str(lock, "lockCode"));
            vo.addProperty("lockModel", Store.str(lock, "lockModel"));
            vo.addProperty("lockName", Store.str(lock, "lockName"));
            vo.addProperty("spaceInfoId", Store.str(lock, "spaceInfoId"));
            vo.addProperty("spaceName", spaceName);
            if (row.has("key")) {
                vo.addProperty("key", Store.str(row, "key"));
            }
            group.getAsJsonArray("list").add(vo);
        }
        JsonArray array = new JsonArray();
        spaces.values().forEach(array::add);
        return array;
    }
}
