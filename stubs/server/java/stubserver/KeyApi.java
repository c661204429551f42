// Stand-in for the lock-management server's key endpoints (stubs/server): the key library (appKeyLibrary/*,
// companyKeyLibrary/single and updateNameAndSoftwareVersion), the fingerprints and passwords a key holds
// (keyAuth/*), the people they can be issued to (app/user/listOfficeAndUser) and key firmware (softwareVersion/list).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Keys ("keys") belong to a subject and have a model ("keyModels": hasFingerprint, hasPassword, maxNum).
 * "keyAuths" rows {companyKeyLibraryId, sysUserId, type (1 fingerprint, 2 password), code (its number on the key),
 * notes, password} are the entries a key holds; "keyFirmwares" rows {keyModelInfoId, version, softPackage
 * (a path in "files"), crc, firmwareSize, createDate} are the firmware published for a model.
 */
final class KeyApi {

    private KeyApi() {
    }

    static void register(LockServer server) {
        server.on("appKeyLibrary/list", call -> page(call, keys(call).stream().map(k -> StaffApi.keyVo(call.store, k)).toList()));
        server.on("appKeyLibrary/add", KeyApi::addKey);
        server.on("appKeyLibrary/delete", KeyApi::deleteKeys);
        server.on("companyKeyLibrary/single", call -> StaffApi.keyVo(call.store, key(call, call.str("id"))));
        server.on("companyKeyLibrary/updateNameAndSoftwareVersion", KeyApi::update);
        server.on("keyAuth/list", KeyApi::authList);
        server.on("keyAuth/appAdd", KeyApi::addAuth);
        server.on("keyAuth/appUpdate", KeyApi::updateAuth);
        server.on("keyAuth/appDelete", KeyApi::deleteAuths);
        server.on("app/user/listOfficeAndUser", KeyApi::officesAndUsers);
        server.on("softwareVersion/list", KeyApi::firmwares);
    }

    private static Predicate<JsonObject> inSubject(Call call) {
        String subjectId = Store.str(call.user, "subjectId");
        return o -> o != null && subjectId != null && subjectId.equals(Store.str(o, "subjectId"));
    }

    private static List<JsonObject> keys(Call call) {
        return call.store.find("keys", inSubject(call));
    }

    /** The subject's key with that id or key code. */
    private static JsonObject key(Call call, String idOrCode) throws ApiException {
        JsonObject key = idOrCode == null ? null : call.store.first("keys", k -> inSubject(call).test(k)
                && (idOrCode.equals(Store.str(k, "id")) || idOrCode.equalsIgnoreCase(Store.str(k, "keyCode"))));
        if (key == null) {
            throw new ApiException("钥匙不存在");
        }
        return key;
    }

    private static List<String> list(Call call, String name) {
        List<String> values = new ArrayList<>();
        JsonElement e = call.params.get(name);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> values.add(v.getAsString()));
        } else if (e != null && !e.isJsonNull()) {
            for (String v : e.getAsString().split(",")) {
                if (!v.trim().isEmpty()) {
                    values.add(v.trim());
                }
            }
        }
        return values;
    }

    private static <T> List<T> page(Call call, List<T> items) {
        int size = call.integer("pageSize", Integer.MAX_VALUE);
        int from = (int) Math.min(items.size(), (long) (call.integer("pageNo", 1) - 1) * size);
        return items.subList(Math.max(0, from), (int) Math.min(items.size(), (long) from + size));
    }

    // ---- the key library

    private static Object addKey(Call call) throws ApiException {
        String code = call.required("keyCode", "钥匙ID不能为空");
        String name = call.required("keyName", "请输入钥匙名称");
        JsonObject model = call.store.get("keyModels", call.required("keyModelInfoId", "请选择型号"));
        if (!inSubject(call).test(model)) {
            throw new ApiException("钥匙型号不存在");
        }
        if (call.store.first("keys", k -> code.equalsIgnoreCase(Store.str(k, "keyCode"))) != null) {
            throw new ApiException("该钥匙已添加");
        }
        JsonObject subject = call.store.get("subjects", Store.str(call.user, "subjectId"));
        JsonObject key = new JsonObject();
        key.addProperty("subjectId", Store.str(call.user, "subjectId"));
        key.addProperty("companyInfoId", Store.str(subject, "companyInfoId"));
        key.addProperty("keyName", name);
        key.addProperty("keyCode", code);
        key.addProperty("keyModelInfoId", Store.str(model, "id"));
        for (String f : new String[]{"imei", "hardwareVersion", "softwareVersion"}) {
            key.addProperty(f, call.str(f) == null ? "" : call.str(f));
        }
        key.addProperty("status", 1);
        call.store.put("keys", key);
        return "添加成功";
    }

    /** Deletes keys with their grants, fingerprints and passwords. */
    private static Object deleteKeys(Call call) throws ApiException {
        List<String> ids = list(call, "ids");
        List<JsonObject> found = call.store.find("keys", k -> inSubject(call).test(k) && ids.contains(Store.str(k, "id")));
        if (found.isEmpty()) {
            throw new ApiException("请选择要删除的钥匙");
        }
        for (JsonObject key : found) {
            String id = Store.str(key, "id");
            call.store.remove("keys", id);
            for (String c : new String[]{"keyGrants", "keyAuths"}) {
                call.store.find(c, o -> id.equals(Store.str(o, "companyKeyLibraryId"))).forEach(o -> call.store.remove(c, Store.str(o, "id")));
            }
        }
        return "删除成功";
    }

    /** The key by id or keyCode: a new name and/or the software version it now runs. */
    private static Object update(Call call) throws ApiException {
        JsonObject key = key(call, call.str("id") != null ? call.str("id") : call.required("keyCode", "钥匙不存在"));
        String name = call.str("keyName");
        String version = call.str("softwareVersion");
        if (name == null && version == null) {
            throw new ApiException("没有要修改的内容");
        }
        if (name != null) {
            if (name.isEmpty()) {
                throw new ApiException("请输入钥匙名称");
            }
            key.addProperty("keyName", name);
        }
        if (version != null && !version.isEmpty()) {
            key.addProperty("softwareVersion", version);
        }
        return "修改成功";
    }

    // ---- fingerprints and passwords

    private static JsonObject authVo(Store store, JsonObject auth) {
        JsonObject vo = auth.deepCopy();
        vo.addProperty("userName", Store.str(store.get("users", Store.str(auth, "sysUserId")), "name"));
        return vo;
    }

    /** FingerprintManageVo of one type (1 fingerprint, 2 password), of one key when companyKeyLibraryId is given. */
    private static Object authList(Call call) {
        int type = call.integer("type", 0);
        String keyId = call.str("companyKeyLibraryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : call.store.find("keyAuths", a -> Store.integer(a, "type", 0) == type
                && (keyId == null || keyId.isEmpty() || keyId.equals(Store.str(a, "companyKeyLibraryId"))))) {
            if (inSubject(call).test(call.store.get("keys", Store.str(a, "companyKeyLibraryId")))) {
                found.add(authVo(call.store, a));
            }
        }
        found.sort(Comparator.comparingInt(a -> Store.integer(a, "code", 0)));
        return page(call, found);
    }

    /** A fingerprint (type 1) or password (type 2) for a person, under the next free number of the key. */
    private static Object addAuth(Call call) throws ApiException {
        JsonObject key = key(call, call.required("companyKeyLibraryId", "钥匙不存在"));
        JsonObject user = call.store.get("users", call.required("sysUserId", "请选择用户"));
        if (!inSubject(call).test(user)) {
            throw new ApiException("人员不存在");
        }
        int type = call.integer("type", 0);
        String notes = call.required("notes", "请填写备注");
        JsonObject model = call.store.get("keyModels", Store.str(key, "keyModelInfoId"));
        if (type == 1 && Store.integer(model, "hasFingerprint", 0) != 1 || type == 2 && Store.integer(model, "hasPassword", 0) != 1) {
            throw new ApiException(type == 1 ? "该钥匙不支持指纹" : type == 2 ? "该钥匙不支持密码" : "类型错误");
        }
        String keyId = Store.str(key, "id");
        List<JsonObject> held = call.store.find("keyAuths", a -> keyId.equals(Store.str(a, "companyKeyLibraryId"))
                && Store.integer(a, "type", 0) == type);
        if (held.size() >= Store.integer(model, "maxNum", Integer.MAX_VALUE)) {
            throw new ApiException("已达到钥匙最大用户数量");
        }
        String password = call.str("password");
        if (password != null && !password.matches("\\d+")) {
            throw new ApiException("密码只能为数字");
        }
        int code = 1;
        while (codeTaken(held, code)) {
            code++;
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("companyKeyLibraryId", keyId);
        auth.addProperty("sysUserId", Store.str(user, "id"));
        auth.addProperty("type", type);
        auth.addProperty("code", String.valueOf(code));
        auth.addProperty("notes", notes);
        if (password != null) {
            auth.addProperty("password", password);
        }
        auth.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        call.store.put("keyAuths", auth);
        return type == 1 ? "录入成功" : "下发成功";
    }

    private static boolean codeTaken(List<JsonObject> held, int code) {
        return held.stream().anyMatch(a -> Store.integer(a, "code", 0) == code);
    }

    /** The subject's entries with the given ids. */
    private static List<JsonObject> auths(Call call, List<String> ids) {
        return call.store.find("keyAuths", a -> ids.contains(Store.str(a, "id"))
                && inSubject(call).test(call.store.get("keys", Store.str(a, "companyKeyLibraryId"))));
    }

    private static Object updateAuth(Call call) throws ApiException {
        List<JsonObject> found = auths(call, List.of(call.required("id", "记录不存在")));
        if (found.isEmpty()) {
            throw new ApiException("记录不存在");
        }
        JsonObject auth = found.get(0);
        auth.addProperty("notes", call.required("notes", "请填写备注"));
        String password = call.str("password");
        if (password != null && Store.integer(auth, "type", 0) == 2) {
            if (!password.matches("\\d+")) {
                throw new ApiException("密码只能为数字");
            }
            auth.addProperty("password", password);
        }
        return "修改成功";
    }

    private static Object deleteAuths(Call call) throws ApiException {
        List<JsonObject> found = auths(call, list(call, "ids"));
        if (found.isEmpty()) {
            throw new ApiException("记录不存在");
        }
        found.forEach(a -> call.store.remove("keyAuths", Store.str(a, "id")));
        return "删除成功";
    }

    /** SelectUserVo: every office of the subject with its staff, the staff without an office last. */
    private static Object officesAndUsers(Call call) {
        List<JsonObject> users = call.store.find("users", inSubject(call));
        JsonArray groups = new JsonArray();
        List<String> officeIds = new ArrayList<>();
        for (JsonObject office : call.store.find("offices", inSubject(call))) {
            String id = Store.str(office, "id");
            officeIds.add(id);
            groups.add(group(Store.str(office, "name"), users, u -> id.equals(Store.str(u, "officeId"))));
        }
        JsonObject rest = group("其他", users, u -> !officeIds.contains(Store.str(u, "officeId")));
        if (rest.getAsJsonArray("members").size() > 0) {
            groups.add(rest);
        }
        return groups;
    }

    private static JsonObject group(String name, List<JsonObject> users, Predicate<JsonObject> member) {
        JsonArray members = new JsonArray();
        for (JsonObject u : users) {
            if (member.test(u)) {
                JsonObject m = new JsonObject();
                m.addProperty("id", Store.str(u, "id"));
                m.addProperty("name", Store.str(u, "name"));
                members.add(m);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.add("members", members);
        return group;
    }

    // ---- firmware

    /** ApkUpdateVo of the firmware published for a key model, the newest first. */
    private static Object firmwares(Call call) throws ApiException {
        JsonObject model = call.store.get("keyModels", call.required("keyModelInfoId", "钥匙型号不存在"));
        if (!inSubject(call).test(model)) {
            throw new ApiException("钥匙型号不存在");
        }
        String modelId = Store.str(model, "id");
        List<JsonObject> found = call.store.find("keyFirmwares", f -> modelId.equals(Store.str(f, "keyModelInfoId")));
        found.sort(Comparator.comparing((JsonObject f) -> Store.str(f, "createDate")).reversed());
        return found;
    }
}
