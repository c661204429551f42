// Stand-in for the lock-management server's staff and grant endpoints (stubs/server): member/list, app/user/*,
// sys/role/appRoleList, sysOffice/listOfficeChildren, sys/user/count*, sys/layerFile/singleUpload,
// companyKeyLibrary/list and keyModelInfo/list.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Staff of the caller's subject, their offices and roles, and the grants made to them. Store rows keep the
 * login name in "userName" and the person's name in "name" (as the login endpoints read them); the app's beans
 * name them the other way round (userName = 姓名, name = 登录名), so replies and writes swap the two.
 * Grants: "spaceGrants" rows {groupName, sysUserId, spaceInfoId, companyInfoId, authReason, startTime, endTime,
 * openLockWay, openLockWayFace, cardNo, facePhoto}, one per space, a group per authSpace call; "keyGrants" rows
 * {companyKeyLibraryId, sysUserId, lendTime}, at most one per key.
 */
final class StaffApi {

    static final String[] FLAGS = {"isOfficeManage", "isExamAuth", "isOperateLock", "isAppSpace", "isAppUser"};
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private StaffApi() {
    }

    static void register(LockServer server) {
        server.on("member/list", StaffApi::memberList);
        server.on("app/user/single", call -> single(call, user(call, call.str("id"))));
        server.on("sys/role/appRoleList", call -> Store.pick(call.store.find("roles", inSubject(call)), "id", "name"));
        server.on("sysOffice/listOfficeChildren", call -> tree(call.store.find("offices", inSubject(call)), null, 0));
        server.on("app/user/add", call -> saveUser(call, null));
        server.on("app/user/update", call -> saveUser(call, user(call, call.str("id"))));
        server.on("app/user/delete", StaffApi::deleteUser);
        server.on("app/user/spaceGroupList", StaffApi::spaceGroupList);
        server.on("app/user/deleteAuthSpace", StaffApi::deleteAuthSpace);
        server.on("app/user/delayedAuth", StaffApi::delayedAuth);
        server.on("app/user/appUserAuth", StaffApi::appUserAuth);
        server.on("app/user/userSpaceList", StaffApi::userSpaceList);
        server.on("sys/user/countLock", call -> locksIn(call, l -> Store.integer(l, "lockType", 0) == 8).size());
        server.on("sys/user/countFaceLock", call -> locksIn(call, l -> Store.integer(l, "lockType", 0) == 9).size());
        server.on("sys/user/faceLockTypes", StaffApi::faceLockTypes);
        server.on("sys/layerFile/singleUpload", StaffApi::singleUpload);
        server.on("app/user/authSpace", StaffApi::authSpace);
        server.on("companyKeyLibrary/list", StaffApi::keyList);
        server.on("keyModelInfo/list", call -> call.store.find("keyModels", inSubject(call)));
        server.on("app/user/authKey", StaffApi::authKey);
        server.on("app/user/cancelAuthKey", StaffApi::cancelAuthKey);
    }

    // ---- helpers

    private static Predicate<JsonObject> inSubject(Call call) {
        String subjectId = Store.str(call.user, "subjectId");
        return o -> subjectId != null && subjectId.equals(Store.str(o, "subjectId"));
    }

    /** A user of the caller's subject. */
    private static JsonObject user(Call call, String id) throws ApiException {
        JsonObject user = call.store.get("users", id);
        if (user == null || !inSubject(call).test(user)) {
            throw new ApiException("人员不存在");
        }
        return user;
    }

    /** A permission flag: the user's own (set by app/user/add or update), else the role's. */
    static int flag(Store store, JsonObject user, String name) {
        return Store.integer(user, name, Store.integer(store.get("roles", Store.str(user, "roleId")), name, 0));
    }

    /** Writes need the main account or the user-management permission. */
    private static void requireUserManager(Call call) throws ApiException {
        if (Store.integer(call.user, "type", 1) != 2 && flag(call.store, call.user, "isAppUser") != 1) {
            throw new ApiException("暂无人员管理权限");
        }
    }

    /** A list parameter sent as a JSON array (or one comma-separated string). */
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

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String name(Store store, String collection, String id) {
        return Store.str(store.get(collection, id), "name");
    }

    /** Offices as AreaVo trees (by parentId), every node enabled, index = depth. */
    private static JsonArray tree(List<JsonObject> rows, String parentId, int depth) {
        JsonArray nodes = new JsonArray();
        for (JsonObject row : rows) {
            String parent = Store.str(row, "parentId");
            if (parentId == null ? parent == null || parent.isEmpty() : parentId.equals(parent)) {
                JsonObject node = new JsonObject();
                node.addProperty("id", Store.str(row, "id"));
                node.addProperty("name", Store.str(row, "name"));
                node.addProperty("status", Store.integer(row, "status", 1));
                node.addProperty("index", depth);
                JsonArray children = tree(rows, Store.str(row, "id"), depth + 1);
                if (children.size() > 0) {
                    node.add("children", children);
                }
                nodes.add(node);
            }
        }
        return nodes;
    }

    private static List<JsonObject> spaceGrants(Call call, String userId) {
        return call.store.find("spaceGrants", g -> userId.equals(Store.str(g, "sysUserId")));
    }

    /** The space grants in the groups named in groupNames, of users in the caller's subject. */
    private static List<JsonObject> grantsInGroups(Call call, List<String> groupNames) {
        return call.store.find("spaceGrants", g -> groupNames.contains(Store.str(g, "groupName"))
                && inSubject(call).test(call.store.get("users", Store.str(g, "sysUserId"))));
    }

    // ---- staff

    /** PersonnelManageVo: staff without an office first, then every office with its staff. */
    private static Object memberList(Call call) {
        List<JsonObject> users = call.store.find("users", inSubject(call));
        List<JsonObject> offices = call.store.find("offices", inSubject(call));
        Map<String, JsonArray> byOffice = new LinkedHashMap<>();
        offices.forEach(o -> byOffice.put(Store.str(o, "id"), new JsonArray()));
        JsonArray unassigned = new JsonArray();
        boolean master = Store.integer(call.user, "type", 1) == 2;
        for (JsonObject u : users) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", Store.str(u, "id"));
            p.addProperty("userName", Store.str(u, "name"));
            p.addProperty("phone", Store.str(u, "phone"));
            p.addProperty("avatar", Store.str(u, "avatar"));
            p.addProperty("officeManage", flag(call.store, u, "isOfficeManage") == 1);
            p.addProperty("masterAccount", Store.integer(u, "type", 1) == 2);
            p.addProperty("modifiable", master || Store.integer(u, "type", 1) != 2);
            p.addProperty("keyNum", call.store.find("keyGrants", g -> Store.str(u, "id").equals(Store.str(g, "sysUserId"))).size());
            p.addProperty("spaceNum", spaceGrants(call, Store.str(u, "id")).stream().map(g -> Store.str(g, "spaceInfoId")).distinct().count());
            byOffice.getOrDefault(Store.str(u, "officeId"), unassigned).add(p);
        }
        JsonArray officeVos = new JsonArray();
        for (JsonObject o : offices) {
            JsonObject vo = new JsonObject();
            JsonArray people = byOffice.get(Store.str(o, "id"));
            vo.addProperty("num", people.size());
            vo.addProperty("name", Store.str(o, "name"));
            vo.add("personVos", people);
            officeVos.add(vo);
        }
        JsonObject content = new JsonObject();
        content.addProperty("num", users.size());
        content.add("personVos", unassigned);
        content.add("officeVos", officeVos);
        return content;
    }

    /** UserSingleVo of a user (the ID-card number also masked, authFlag = holds space grants). */
    private static Object single(Call call, JsonObject u) {
        JsonObject vo = UserApi.userData(call.store, u);
        for (String f : FLAGS) {
            vo.addProperty(f, flag(call.store, u, f));
        }
        for (String f : new String[]{"officeId", "roleId", "status"}) {
            if (u.has(f)) {
                vo.add(f, u.get(f));
            }
        }
        // the screens print these as they come ("" + value): none is an empty text
        for (String f : new String[]{"cardNo", "accessCard", "idCard", "idCardDesc", "facePhoto"}) {
            vo.addProperty(f, Store.str(u, f) == null ? "" : Store.str(u, f));
        }
        JsonObject subject = call.store.get("subjects", Store.str(u, "subjectId"));
        vo.addProperty("subjectCode", Store.str(subject, "code"));
        vo.addProperty("subjectName", Store.str(subject, "name"));
        String idCard = Store.str(u, "idCard");
        if (idCard != null && idCard.length() > 8) {
            vo.addProperty("idCardDesc", idCard.substring(0, 4) + "*".repeat(idCard.length() - 8) + idCard.substring(idCard.length() - 4));
        }
        vo.addProperty("authFlag", !spaceGrants(call, Store.str(u, "id")).isEmpty());
        return vo;
    }

    /** app/user/add (existing == null) or app/user/update. */
    private static Object saveUser(Call call, JsonObject existing) throws ApiException {
        requireUserManager(call);
        String personName = call.required("userName", "请输入姓名");
        String loginName = call.required("name", "请输入登录名");
        String phone = call.required("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("手机号格式错误");
        }
        String subjectId = Store.str(call.user, "subjectId");
        if (call.store.first("users", u -> subjectId.equals(Store.str(u, "subjectId")) && loginName.equals(Store.str(u, "userName"))
                && u != existing) != null) {
            throw new ApiException("登录名已存在");
        }
        String roleId = call.required("roleId", "请选择所属角色");
        String officeId = call.required("officeId", "请选择所属部门");
        if (!inSubject(call).test(call.store.get("roles", roleId))) {
            throw new ApiException("角色不存在");
        }
        if (!inSubject(call).test(call.store.get("offices", officeId))) {
            throw new ApiException("部门不存在");
        }
        JsonObject u = existing == null ? new JsonObject() : existing;
        if (existing == null) {
            String password = call.required("password", "请输入登录密码");
            if (password.length() < 6 || password.length() > 18) {
                throw new ApiException("密码需要6-18位");
            }
            u.addProperty("password", password);
            u.addProperty("type", 1);
            u.addProperty("subjectId", subjectId);
            u.addProperty("sex", 1);
            u.addProperty("avatar", "");
        } else if (!officeId.equals(Store.str(existing, "officeId"))) {
            // a new office drops the person's space grants (the app warns of this first)
            spaceGrants(call, Store.str(existing, "id")).forEach(g -> call.store.remove("spaceGrants", Store.str(g, "id")));
        }
        u.addProperty("userName", loginName);
        u.addProperty("name", personName);
        u.addProperty("phone", phone);
        u.addProperty("roleId", roleId);
        u.addProperty("officeId", officeId);
        for (String f : new String[]{"email", "address", "cardNo", "accessCard", "idCard"}) {
            u.addProperty(f, call.str(f) == null ? "" : call.str(f));
        }
        if (Store.integer(u, "type", 1) != 2) {
            for (String f : FLAGS) {
                u.addProperty(f, call.integer(f, 2));
            }
        }
        call.store.put("users", u);
        return existing == null ? "添加成功" : "已修改";
    }

    /** Deletes a staff member with their grants and sessions; the main account and oneself stay. */
    private static Object deleteUser(Call call) throws ApiException {
        requireUserManager(call);
        JsonObject u = user(call, call.str("id"));
        String id = Store.str(u, "id");
        if (Store.integer(u, "type", 1) == 2 || id.equals(Store.str(call.user, "id"))) {
            throw new ApiException("不能删除主账号或当前登录账号");
        }
        call.store.remove("users", id);
        Predicate<JsonObject> his = o -> id.equals(Store.str(o, "sysUserId")) || id.equals(Store.str(o, "userId"));
        for (String c : new String[]{"spaceGrants", "keyGrants", "sessions"}) {
            call.store.find(c, his).forEach(o -> call.store.remove(c, Store.str(o, "id")));
        }
        return "已删除";
    }

    // ---- space grants

    /** AuthSpaceLVo per grant group of a person. */
    private static Object spaceGroupList(Call call) throws ApiException {
        JsonObject u = user(call, call.str("sysUserId"));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject g : spaceGrants(call, Store.str(u, "id"))) {
            JsonObject vo = groups.computeIfAbsent(Store.str(g, "groupName"), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", k);
                o.addProperty("groupName", k);
                o.addProperty("authReason", Store.str(g, "authReason"));
                o.addProperty("startTime", Store.str(g, "startTime"));
                o.addProperty("endTime", Store.str(g, "endTime"));
                o.addProperty("startAndEndTime", Store.str(g, "startTime") + " 至 " + Store.str(g, "endTime"));
                o.addProperty("authSpaceNum", 0);
                return o;
            });
            vo.addProperty("authSpaceNum", vo.get("authSpaceNum").getAsInt() + 1);
        }
        return page(call, new ArrayList<>(groups.values()));
    }

    private static Object deleteAuthSpace(Call call) throws ApiException {
        requireUserManager(call);
        List<JsonObject> grants = grantsInGroups(call, list(call, "ids"));
        if (grants.isEmpty()) {
            throw new ApiException("授权不存在");
        }
        grants.forEach(g -> call.store.remove("spaceGrants", Store.str(g, "id")));
        return "已删除";
    }

    /** A new end time for every space of a group. */
    private static Object delayedAuth(Call call) throws ApiException {
        requireUserManager(call);
        List<JsonObject> grants = grantsInGroups(call, List.of(call.required("groupName", "授权不存在")));
        String endTime = call.required("endTime", "请选择结束时间");
        if (grants.isEmpty()) {
            throw new ApiException("授权不存在");
        }
        if (endTime.compareTo(Store.str(grants.get(0), "startTime")) <= 0) {
            throw new ApiException("结束时间必须大于开始时间");
        }
        grants.forEach(g -> g.addProperty("endTime", endTime));
        return "延期成功";
    }

    /** AuthSpaceUserInfoVo of a group. */
    private static Object appUserAuth(Call call) throws ApiException {
        List<JsonObject> grants = grantsInGroups(call, List.of(call.required("groupName", "授权不存在")));
        if (grants.isEmpty()) {
            throw new ApiException("授权不存在");
        }
        JsonObject g = grants.get(0);
        JsonObject u = call.store.get("users", Store.str(g, "sysUserId"));
        JsonObject vo = new JsonObject();
        for (String f : new String[]{"authReason", "startTime", "endTime"}) {
            vo.addProperty(f, Store.str(g, f));
        }
        vo.addProperty("userName", Store.str(u, "name"));
        vo.addProperty("officeName", name(call.store, "offices", Store.str(u, "officeId")));
        return vo;
    }

    /** The subject's spaces a person holds no current grant for (AuthSpaceListVo page), by name and area. */
    private static Object userSpaceList(Call call) throws ApiException {
        JsonObject u = user(call, call.str("sysUserId"));
        String now = now();
        TreeSet<String> held = new TreeSet<>();
        spaceGrants(call, Store.str(u, "id")).stream().filter(g -> now.compareTo(Store.str(g, "endTime")) < 0)
                .forEach(g -> held.add(Store.str(g, "spaceInfoId")));
        String spaceName = call.str("spaceName") == null ? "" : call.str("spaceName");
        String areaId = call.str("sysAreaId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject space : call.store.find("spaces", inSubject(call))) {
            if (held.contains(Store.str(space, "id")) || !Store.str(space, "name").contains(spaceName)
                    || areaId != null && !areaId.isEmpty() && !SpaceApi.inArea(call.store, Store.str(space, "sysAreaId"), areaId)) {
                continue;
            }
            JsonObject vo = new JsonObject();
            for (String f : new String[]{"id", "name", "code", "address"}) {
                vo.addProperty(f, Store.str(space, f));
            }
            vo.addProperty("areaName", name(call.store, "areas", Store.str(space, "sysAreaId")));
            List<String> officeNames = new ArrayList<>();
            JsonElement officeIds = space.get("officeIds");
            if (officeIds != null && officeIds.isJsonArray()) {
                officeIds.getAsJsonArray().forEach(o -> officeNames.add(name(call.store, "offices", o.getAsString())));
            }
            vo.addProperty("officeName", String.join("、", officeNames));
            found.add(vo);
        }
        JsonObject page = new JsonObject();
        JsonArray items = new JsonArray();
        page(call, found).forEach(items::add);
        page.add("list", items);
        return page;
    }

    /** The locks of the subject's spaces named in "ids" that pass the filter. */
    private static List<JsonObject> locksIn(Call call, Predicate<JsonObject> filter) {
        List<String> spaceIds = list(call, "ids");
        return call.store.find("locks", l -> spaceIds.contains(Store.str(l, "spaceInfoId")) && filter.test(l)
                && inSubject(call).test(call.store.get("spaces", Store.str(l, "spaceInfoId"))));
    }

    /** The ways the face locks of the spaces offer: 1 face, 2 password, 3 access card, 4 face photo. */
    private static Object faceLockTypes(Call call) {
        TreeSet<String> types = new TreeSet<>();
        for (JsonObject lock : locksIn(call, l -> Store.integer(l, "lockType", 0) == 9)) {
            JsonObject products = lock.has("products") ? lock.getAsJsonObject("products") : new JsonObject();
            String[][] ways = {{"supportFace", "1"}, {"hasPasswrod", "2"}, {"hasCard", "3"}, {"hasCamera", "4"}};
            for (String[] way : ways) {
                if (Store.integer(products, way[0], 0) == 1) {
                    types.add(way[1]);
                }
            }
        }
        return new ArrayList<>(types);
    }

    /** Keeps the uploaded "file" part (PhotoVo: where it is kept). */
    private static Object singleUpload(Call call) throws ApiException {
        String type = call.contentType == null ? "" : call.contentType;
        int boundaryAt = type.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new ApiException("请选择文件");
        }
        String boundary = "--" + type.substring(boundaryAt + "boundary=".length()).replace("\"", "").split(";")[0];
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !m.find() || m.start() > headEnd) {
                continue;
            }
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (data.length == 0) {
                break;
            }
            JsonObject file = new JsonObject();
            file.addProperty("name", m.group(1));
            file.addProperty("size", data.length);
            file.addProperty("data", Base64.getEncoder().encodeToString(data));
            call.store.put("files", file);
            String path = "layerFile/" + Store.str(file, "id") + "/" + m.group(1);
            JsonObject vo = new JsonObject();
            vo.addProperty("id", Store.str(file, "id"));
            vo.addProperty("name", m.group(1));
            vo.addProperty("originPath", path);
            vo.addProperty("ossPath", path);
            vo.addProperty("thumbnailPath", path);
            return vo;
        }
        throw new ApiException("请选择文件");
    }

    /** Grants spaces to a person for a period: one group, one row per space (replacing a grant held for it). */
    private static Object authSpace(Call call) throws ApiException {
        requireUserManager(call);
        JsonObject u = user(call, call.str("sysUserId"));
        JsonObject subject = call.store.get("subjects", Store.str(call.user, "subjectId"));
        if (!Store.str(subject, "companyInfoId").equals(call.str("companyInfoId"))) {
            throw new ApiException("公司信息错误");
        }
        List<String> spaceIds = list(call, "spaceInfoIds");
        if (spaceIds.isEmpty()) {
            throw new ApiException("请选择授权空间");
        }
        for (String id : spaceIds) {
            if (!inSubject(call).test(call.store.get("spaces", id))) {
                throw new ApiException("空间不存在");
            }
        }
        String start = call.required("startTime", "请选择开始时间");
        String end = call.required("endTime", "请选择结束时间");
        if (start.compareTo(end) > 0) {
            throw new ApiException("开始时间必须小于结束时间");
        }
        String userId = Store.str(u, "id");
        spaceGrants(call, userId).stream().filter(g -> spaceIds.contains(Store.str(g, "spaceInfoId")))
                .forEach(g -> call.store.remove("spaceGrants", Store.str(g, "id")));
        String groupName = "G" + System.currentTimeMillis() + userId;
        for (String id : spaceIds) {
            JsonObject g = new JsonObject();
            g.addProperty("groupName", groupName);
            g.addProperty("sysUserId", userId);
            g.addProperty("spaceInfoId", id);
            g.addProperty("startTime", start);
            g.addProperty("endTime", end);
            for (String f : new String[]{"companyInfoId", "authReason", "openLockWay", "openLockWayFace", "cardNo", "facePhoto"}) {
                if (call.str(f) != null) {
                    g.addProperty(f, call.str(f));
                }
            }
            call.store.put("spaceGrants", g);
        }
        return "授权成功";
    }

    // ---- key grants

    /** AuthKeyListVo of the subject's keys: a person's (sysUserId), the ungranted ones (isAuth 1) or all. */
    private static Object keyList(Call call) {
        String userId = call.str("sysUserId");
        String name = call.str("name");
        String modelId = call.str("keyModelInfoId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject key : call.store.find("keys", inSubject(call))) {
            JsonObject grant = call.store.first("keyGrants", g -> Store.str(key, "id").equals(Store.str(g, "companyKeyLibraryId")));
            String holder = Store.str(grant, "sysUserId");
            if (userId != null && !userId.isEmpty() && !userId.equals(holder)
                    || call.integer("isAuth", 0) == 1 && grant != null
                    || modelId != null && !modelId.isEmpty() && !modelId.equals(Store.str(key, "keyModelInfoId"))
                    || name != null && !(Store.str(key, "keyName") + Store.str(key, "keyCode")).contains(name)) {
                continue;
            }
            found.add(keyVo(call.store, key));
        }
        return page(call, found);
    }

    /** AuthKeyListVo of a key: its model's name and abilities, and whom it is granted to. */
    static JsonObject keyVo(Store store, JsonObject key) {
        JsonObject grant = store.first("keyGrants", g -> Store.str(key, "id").equals(Store.str(g, "companyKeyLibraryId")));
        String holder = Store.str(grant, "sysUserId");
        JsonObject vo = key.deepCopy();
        JsonObject model = store.get("keyModels", Store.str(key, "keyModelInfoId"));
        vo.addProperty("keyModelName", Store.str(model, "keyModel"));
        vo.addProperty("hasFingerprint", Store.integer(model, "hasFingerprint", 0));
        vo.addProperty("hasPassword", Store.integer(model, "hasPassword", 0));
        vo.addProperty("lendStatus", grant == null ? 0 : 1);
        JsonObject u = store.get("users", holder);
        if (u != null) {
            vo.addProperty("sysUserId", holder);
            vo.addProperty("userName", Store.str(u, "name"));
            vo.addProperty("phone", Store.str(u, "phone"));
            vo.addProperty("sysOfficeId", Store.str(u, "officeId"));
            vo.addProperty("officeName", name(store, "offices", Store.str(u, "officeId")));
            vo.addProperty("lendTime", Store.str(grant, "lendTime"));
        }
        return vo;
    }

    private static Object authKey(Call call) throws ApiException {
        requireUserManager(call);
        JsonObject u = user(call, call.str("sysUserId"));
        String keyId = call.required("companyKeyLibraryId", "请选择要授权的钥匙");
        if (!inSubject(call).test(call.store.get("keys", keyId))) {
            throw new ApiException("钥匙不存在");
        }
        if (call.store.first("keyGrants", g -> keyId.equals(Store.str(g, "companyKeyLibraryId"))) != null) {
            throw new ApiException("该钥匙已授权");
        }
        JsonObject g = new JsonObject();
        g.addProperty("companyKeyLibraryId", keyId);
        g.addProperty("sysUserId", Store.str(u, "id"));
        g.addProperty("lendTime", now());
        call.store.put("keyGrants", g);
        return "授权成功";
    }

    private static Object cancelAuthKey(Call call) throws ApiException {
        requireUserManager(call);
        String userId = Store.str(user(call, call.str("sysUserId")), "id");
        List<String> keyIds = list(call, "ids");
        List<JsonObject> grants = call.store.find("keyGrants",
                g -> userId.equals(Store.str(g, "sysUserId")) && keyIds.contains(Store.str(g, "companyKeyLibraryId")));
        if (grants.isEmpty()) {
            throw new ApiException("授权不存在");
        }
        grants.forEach(g -> call.store.remove("keyGrants", Store.str(g, "id")));
        return "已取消授权";
    }
}
