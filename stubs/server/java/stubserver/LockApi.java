// Stand-in for the lock-management server's lock endpoints (stubs/server): lock models and types, adding a lock
// from the company's stock to a space and removing it, renaming and binding, remote opening, the ZG locks' cloud
// registration and the smart locks' and face panels' access passwords.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

/**
 * The company's lock library ("locks"): a lock without a space is in stock, one that a space holds has
 * {@code spaceInfoId} (status 0 until it is placed on the map, MapApi). Lock models ("lockModels") give a lock its
 * type, protocol and product; "lockTypes" names the types. The list and detail are SpaceApi's. A ZG lock registered
 * with its cloud has {@code lockerSuperAdminId} and {@code authKey}. A lock's access password goes to a user whose
 * running space grant lets them open it by password (StaffApi: {@code openLockWay} 2 or 3, a face panel's
 * {@code openLockWayFace} holding 2), once they have confirmed their phone in this session.
 */
final class LockApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int NAME_MAX = 64;

    private LockApi() {
    }

    static void register(LockServer server) {
        server.on("lockModelManagement/list", LockApi::models);
        server.on("device/type", call -> Store.pick(call.store.all("lockTypes"), "id", "name"));
        server.on("device/list", call -> call.store.find("locks", l -> SpaceApi.ownSubject(call, l)
                && Store.str(l, "controlInfoId") != null && Store.str(l, "controlInfoId").equals(call.str("controlInfoId")))
                .stream().map(l -> SpaceApi.lockVo(call.store, l)).toList());
        server.on("companyLocksLibrary/whetherLock", call -> inStock(call, call.str("lockCode"), call.str("lockModelManagementId")) != null);
        server.on("companyLocksLibrary/add", call -> add(call, call.required("lockCode", "请输入锁具ID")));
        server.on("companyLocksLibrary/addLock", call -> add(call, call.required("imei", "请输入锁具ID")));
        server.on("companyLocksLibrary/update", LockApi::rename);
        server.on("companyLocksLibrary/delete", call -> remove(call, false));
        server.on("companyLocksLibrary/init", call -> remove(call, true));
        server.on("companyLocksLibrary/updateDeviceMacAndKey", LockApi::bind);
        server.on("companyLocksLibrary/registerLocker", LockApi::registerZg);
        server.on("companyLocksLibrary/unregisterLocker", LockApi::unregisterZg);
        server.on("companyLocksLibrary/selectLockByImei", LockApi::zgConfig);
        server.on("lock/remoteOpenLock", LockApi::remoteOpen);
        server.on("authLock/authPassword", call -> passwordGrant(call, false) != null);
        server.on("authLockFace/authPassword", call -> passwordGrant(call, true) != null);
        server.on("authLock/validPhone", call -> validPhone(call, false));
        server.on("authLockFace/validPhone", call -> validPhone(call, true));
        server.on("authLock/getPassword", call -> password(call, false));
        server.on("authLockFace/getPassword", call -> password(call, true));
    }

    /** KeyModelInfoVo: the lock models of the user's subject, of one type when lockType is sent. */
    private static Object models(Call call) {
        String type = call.str("lockType");
        return call.store.find("lockModels", m -> SpaceApi.ownSubject(call, m)
                && (type == null || type.isEmpty() || Store.integer(m, "lockType", -1) == call.integer("lockType", -2)));
    }

    /** The stock lock (of the user's subject, in no space) with that ID, of that model when one is sent; or null. */
    private static JsonObject inStock(Call call, String lockCode, String modelId) {
        if (lockCode == null || lockCode.isEmpty()) {
            return null;
        }
        return call.store.first("locks", l -> SpaceApi.ownSubject(call, l) && lockCode.equalsIgnoreCase(Store.str(l, "lockCode"))
                && empty(Store.str(l, "spaceInfoId"))
                && (empty(modelId) || modelId.equals(Store.str(l, "lockModelManagementId"))));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String name(Call call) throws ApiException {
        String name = call.required("lockName", "请输入锁具名称");
        if (name.length() > NAME_MAX) {
            throw new ApiException("锁具名称长度不能超过" + NAME_MAX);
        }
        return name;
    }

    /** Puts the stock lock with that ID into a space of the user's (a networked one on a free door of the space's controller). */
    private static Object add(Call call, String lockCode) throws ApiException {
        SpaceApi.mayManage(call);
        String name = name(call);
        JsonObject space = SpaceApi.space(call, call.required("spaceInfoId", "请选择空间"));
        JsonObject model = call.store.get("lockModels", call.required("lockModelManagementId", "请选择型号"));
        if (!SpaceApi.ownSubject(call, model)) {
            throw new ApiException("锁具型号不存在");
        }
        JsonObject lock = inStock(call, lockCode, Store.str(model, "id"));
        if (lock == null) {
            throw new ApiException("锁具ID：" + lockCode + " 暂未入库或是已被添加");
        }
        int type = Store.integer(model, "lockType", 0);
        if (type == 5 || type == 6) {
            JsonObject controller = SpaceApi.controller(call, call.required("controlInfoId", "请选择控制器"));
            if (!Store.str(space, "id").equals(Store.str(controller, "spaceInfoId"))) {
                throw new ApiException("控制器不属于该空间");
            }
            int num = call.integer("controlInfoNum", 0);
            int max = Store.integer(call.store.get("controlModels", Store.str(controller, "controlModelId")), "maxNum", 0);
            if (num < 1 || num > max) {
                throw new ApiException("请选择安装地址");
            }
            if (call.store.first("locks", l -> Store.str(controller, "id").equals(Store.str(l, "controlInfoId"))
                    && Store.integer(l, "controlInfoNum", 0) == num) != null) {
                throw new ApiException("该地址已安装锁具");
            }
            lock.addProperty("controlInfoId", Store.str(controller, "id"));
            lock.addProperty("controlInfoNum", num);
        }
        for (String field : new String[]{"macAddress", "deviceKey"}) {
            if (!empty(call.str(field))) {
                lock.addProperty(field, call.str(field));
            }
        }
        lock.addProperty("lockName", name);
        lock.addProperty("spaceInfoId", Store.str(space, "id"));
        lock.addProperty("status", 0);
        return "添加成功";
    }

    private static Object rename(Call call) throws ApiException {
        SpaceApi.mayManage(call);
        JsonObject lock = SpaceApi.lock(call, call.required("id", "锁具不存在"));
        lock.addProperty("lockName", name(call));
        return "修改成功";
    }

    /** Takes a lock out of its space back into stock; init also clears a ZG lock's registration. */
    private static Object remove(Call call, boolean init) throws ApiException {
        SpaceApi.mayManage(call);
        JsonObject lock = SpaceApi.lock(call, call.required("id", "锁具不存在"));
        if (empty(Store.str(lock, "spaceInfoId"))) {
            throw new ApiException("该锁具未安装");
        }
        for (String field : new String[]{"spaceInfoId", "controlInfoId", "controlInfoNum", "latitude", "longitude"}) {
            lock.remove(field);
        }
        if (init) {
            lock.remove("lockerSuperAdminId");
            lock.remove("authKey");
        }
        lock.addProperty("lockName", "");
        lock.addProperty("status", 0);
        return "删除成功";
    }

    /** The controller (its MAC) that a lock is bound to, and the device key derived from it. */
    private static Object bind(Call call) throws ApiException {
        JsonObject lock = SpaceApi.lock(call, call.required("id", "锁具不存在"));
        String mac = call.required("macAddress", "请连接控制器");
        if (!mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            throw new ApiException("MAC地址格式错误");
        }
        String other = Store.str(call.store.first("locks", l -> mac.equalsIgnoreCase(Store.str(l, "macAddress"))
                && !Store.str(l, "id").equals(Store.str(lock, "id"))), "lockName");
        if (other != null) {
            throw new ApiException("该控制器已绑定锁具" + other);
        }
        lock.addProperty("macAddress", mac.toUpperCase());
        lock.addProperty("deviceKey", call.required("deviceKey", "设备密钥不能为空"));
        return "绑定成功";
    }

    /** The user's lock whose code is the imei sent. */
    private static JsonObject byImei(Call call) throws ApiException {
        String imei = call.required("imei", "锁具编号不能为空");
        JsonObject lock = call.store.first("locks", l -> SpaceApi.ownSubject(call, l) && imei.equalsIgnoreCase(Store.str(l, "lockCode")));
        if (lock == null) {
            throw new ApiException("锁具不存在");
        }
        return lock;
    }

    private static boolean isZg(JsonObject lock) {
        JsonObject products = lock.has("products") ? lock.getAsJsonObject("products") : null;
        return Store.integer(lock, "lockType", 0) == 8 && Store.integer(products, "bluetoothType", 0) == 4;
    }

    private static String randomHex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return s.toString();
    }

    /** Registers a ZG lock with its cloud: its super admin and the key derived from it, kept once made. */
    private static Object registerZg(Call call) throws ApiException {
        JsonObject lock = byImei(call);
        if (!isZg(lock)) {
            return false;
        }
        if (empty(Store.str(lock, "lockerSuperAdminId"))) {
            lock.addProperty("lockerSuperAdminId", randomHex(8));
            lock.addProperty("authKey", zgAuthKey(Store.str(lock, "lockCode"), Store.str(lock, "lockerSuperAdminId")));
        }
        return true;
    }

    /** A ZG lock's auth key under a super admin; the lock (devicestub.ZgLock) derives the same on its own. */
    private static String zgAuthKey(String lockCode, String superAdminId) {
        return UUID.nameUUIDFromBytes((lockCode + superAdminId).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static Object unregisterZg(Call call) throws ApiException {
        JsonObject lock = byImei(call);
        if (!isZg(lock) || empty(Store.str(lock, "lockerSuperAdminId"))) {
            return false;
        }
        lock.remove("lockerSuperAdminId");
        lock.remove("authKey");
        return true;
    }

    /** ZGConfig of a registered ZG lock; null for one not registered. */
    private static Object zgConfig(Call call) throws ApiException {
        JsonObject lock = byImei(call);
        if (empty(Store.str(lock, "lockerSuperAdminId"))) {
            return null;
        }
        JsonObject config = new JsonObject();
        config.addProperty("imei", Store.str(lock, "lockCode"));
        config.addProperty("lockId", Store.str(lock, "id"));
        config.addProperty("lockerSuperAdminId", Store.str(lock, "lockerSuperAdminId"));
        config.addProperty("authKey", Store.str(lock, "authKey"));
        config.addProperty("userId", Store.str(call.user, "id"));
        return config;
    }

    /** Opens a networked lock (types 5/6) through its online controller for a user whose grant covers it; the record is kept. */
    private static Object remoteOpen(Call call) throws ApiException {
        String code = call.required("id", "锁具编号不能为空");
        JsonObject lock = call.store.first("locks", l -> SpaceApi.ownSubject(call, l) && code.equals(Store.str(l, "lockCode")));
        if (lock == null) {
            throw new ApiException("锁具不存在");
        }
        if (!BlueToothApi.granted(call, lock)) {
            throw new ApiException("您暂无开锁权限");
        }
        JsonObject controller = call.store.get("controllers", Store.str(lock, "controlInfoId"));
        int type = Store.integer(lock, "lockType", 0);
        if (type != 5 && type != 6 || controller == null) {
            throw new ApiException("该锁具不支持远程开锁");
        }
        if (Store.integer(controller, "status", 0) != 1) {
            throw new ApiException("控制器不在线");
        }
        JsonObject record = new JsonObject();
        record.addProperty("lockInfoCode", code);
        record.addProperty("keyCode", Store.str(controller, "controlId"));
        record.addProperty("sysUserId", Store.str(call.user, "id"));
        record.addProperty("openLockDate", UnlockApplyApi.now());
        record.addProperty("openLockStatus", 1);
        record.addProperty("openLockType", 1);
        record.addProperty("lockMode", 2);
        call.store.put("openRecords", record);
        lock.addProperty("openLockStatus", 1);
        return "开锁成功";
    }

    /** The user's running space grant that lets them open the lock (id) by password, or null. */
    private static JsonObject passwordGrant(Call call, boolean face) throws ApiException {
        JsonObject lock = SpaceApi.lock(call, call.required("id", "锁具不存在"));
        JsonObject products = lock.has("products") ? lock.getAsJsonObject("products") : null;
        if (Store.integer(lock, "lockType", 0) != (face ? 9 : 8) || Store.integer(products, "hasPasswrod", 0) != 1) {
            return null;
        }
        String now = UnlockApplyApi.now();
        String userId = Store.str(call.user, "id");
        List<JsonObject> grants = call.store.find("spaceGrants", g -> userId.equals(Store.str(g, "sysUserId"))
                && String.valueOf(Store.str(lock, "spaceInfoId")).equals(Store.str(g, "spaceInfoId"))
                && (Store.str(g, "startTime") == null || Store.str(g, "startTime").compareTo(now) <= 0)
                && (Store.str(g, "endTime") == null || Store.str(g, "endTime").compareTo(now) >= 0)
                && (face ? SpaceApi.strings(g.get("openLockWayFace")).contains("2")
                : Store.integer(g, "openLockWay", 0) == 2 || Store.integer(g, "openLockWay", 0) == 3));
        return grants.isEmpty() ? null : grants.get(0);
    }

    /** The code sent to the user's own phone (auth/code type 4) confirms them for this session. */
    private static Object validPhone(Call call, boolean face) throws ApiException {
        String phone = call.required("phone", "请输入手机号");
        if (!phone.equals(Store.str(call.user, "phone"))) {
            throw new ApiException("手机号与账号不符");
        }
        AuthApi.checkCode(call, phone, 4, call.required("code", "请输入验证码"));
        call.store.get("sessions", call.token).addProperty(face ? "faceVerified" : "passVerified", true);
        return "验证成功";
    }

    /** The user's access password of the lock (made once per grant); "" until they confirmed their phone. */
    private static Object password(Call call, boolean face) throws ApiException {
        JsonObject grant = passwordGrant(call, face);
        if (grant == null) {
            throw new ApiException("暂无密码开门权限");
        }
        if (!"true".equals(Store.str(call.store.get("sessions", call.token), face ? "faceVerified" : "passVerified"))) {
            return "";
        }
        String field = face ? "facePassword" : "password";
        if (empty(Store.str(grant, field))) {
            grant.addProperty(field, String.format("%06d", RANDOM.nextInt(1_000_000)));
        }
        return Store.str(grant, field);
    }
}
