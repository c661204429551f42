// Stand-in for the lock-management server's area, space, controller and space-lock endpoints (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Areas (a tree: {@code parentId}), the spaces of the user's subject, their controllers and control models, and the
 * locks in a space, read from and written to the store's {@code areas}, {@code spaces}, {@code controllers},
 * {@code controlModels} and {@code locks}. Reads see the user's subject only; writes need the space permission
 * (the main account, or a role with {@code isAppSpace}). The map endpoints are in {@link MapApi}.
 */
final class SpaceApi {

    private static final String[] SPACE_FIELDS = {"id", "name", "code", "sysAreaId", "address", "latitude", "longitude",
            "officeIds", "subjectId", "companyInfoId", "status", "sort", "spaceTypeId", "spaceType"};
    private static final String[] LOCK_FIELDS = {"id", "lockName", "lockCode", "lockType", "lockModel",
            "lockModelManagementId", "macAddress", "deviceKey", "spaceInfoId", "controlInfoId", "versionAgreement",
            "electric", "status", "lockStatus", "openLockStatus", "sysOfficeId", "lockAddressName", "latitude",
            "longitude", "subjectId", "companyInfoId", "controlInfoNum", "products"};
    private static final String[] CONTROLLER_FIELDS = {"id", "name", "imei", "controlId", "mac", "iotId", "controlModelId",
            "spaceInfoId", "subjectId", "companyInfoId", "status", "elec", "rssi", "temperature", "humidity", "boundLocation"};
    private static final int NAME_MAX = 64;

    private SpaceApi() {
    }

    static void register(LockServer server) {
        server.on("common/getArea", call -> areaTree(call.store, null, 0));
        server.on("spaceInfo/page", call -> page(call, spaces(call).stream().map(s -> spaceVo(call.store, s)).toList()));
        server.on("spaceInfo/single", call -> spaceVo(call.store, space(call, call.required("id", "空间不存在"))));
        server.on("spaceInfo/add", SpaceApi::addSpace);
        server.on("spaceInfo/update", SpaceApi::updateSpace);
        server.on("spaceInfo/delete", SpaceApi::deleteSpaces);
        server.on("companyLocksLibrary/page", call -> page(call, locks(call).stream().map(l -> lockVo(call.store, l)).toList()));
        server.on("companyLocksLibrary/single", call -> lockVo(call.store, lock(call, call.required("id", "锁具不存在"))));
        server.on("controlModelInfo/list", SpaceApi::controlModels);
        server.on("controlInfo/page", call -> page(call, controllers(call).stream().map(c -> controllerVo(call.store, c)).toList()));
        server.on("controlInfo/add", SpaceApi::addController);
        server.on("controlInfo/update", SpaceApi::updateController);
        server.on("controlInfo/delete", SpaceApi::deleteControllers);
        server.on("controlInfo/list", call -> controllers(call).stream().map(c -> controllerVo(call.store, c)).toList());
        server.on("controlInfo/updateControlData", SpaceApi::controlData);
        MapApi.register(server);
    }

    // ---- areas

    /** AreaVo: the areas under parentId (null: the roots) with their children; index is the depth. */
    private static JsonArray areaTree(Store store, String parentId, int depth) {
        JsonArray array = new JsonArray();
        for (JsonObject area : store.find("areas", a -> same(parentId, Store.str(a, "parentId")))) {
            JsonObject vo = new JsonObject();
            vo.addProperty("id", Store.str(area, "id"));
            vo.addProperty("name", Store.str(area, "name"));
            vo.addProperty("index", depth);
            vo.addProperty("status", 1);
            JsonArray children = areaTree(store, Store.str(area, "id"), depth + 1);
            if (children.size() > 0) {
                vo.add("children", children);
            }
            array.add(vo);
        }
        return array;
    }

    private static boolean same(String parentId, String value) {
        return parentId == null ? value == null || value.isEmpty() : parentId.equals(value);
    }

    /** Whether the area is areaId or lies under it. */
    static boolean inArea(Store store, String id, String areaId) {
        for (int guard = 0; id != null && !id.isEmpty() && guard < 32; guard++) {
            if (id.equals(areaId)) {
                return true;
            }
            id = Store.str(store.get("areas", id), "parentId");
        }
        return false;
    }

    // ---- spaces

    static boolean ownSubject(Call call, JsonObject o) {
        return o != null && Store.str(call.user, "subjectId").equals(Store.str(o, "subjectId"));
    }

    /** The user's spaces, filtered by name (part of it) and area (with its sub-areas). */
    static List<JsonObject> spaces(Call call) {
        String name = call.str("name");
        String areaId = call.str("sysAreaId");
        return call.store.find("spaces", s -> ownSubject(call, s)
                && (name == null || name.isEmpty() || Store.str(s, "name").contains(name))
                && (areaId == null || areaId.isEmpty() || inArea(call.store, Store.str(s, "sysAreaId"), areaId)));
    }

    static JsonObject space(Call call, String id) throws ApiException {
        JsonObject space = call.store.get("spaces", id);
        if (!ownSubject(call, space)) {
            throw new ApiException("空间不存在");
        }
        return space;
    }

    /** SpaceListVo: the space with its area's, offices' and subject's names and its lock count. */
    static JsonObject spaceVo(Store store, JsonObject space) {
        JsonObject vo = copy(space, SPACE_FIELDS);
        vo.addProperty("areaName", Store.str(store.get("areas", Store.str(space, "sysAreaId")), "name"));
        List<String> offices = new ArrayList<>();
        for (String officeId : strings(space.get("officeIds"))) {
            String name = Store.str(store.get("offices", officeId), "name");
            if (name != null) {
                offices.add(name);
            }
        }
        vo.addProperty("officeName", String.join(",", offices));
        vo.addProperty("countLock", store.find("locks", inSpace(Store.str(space, "id"))).size());
        JsonObject subject = store.get("subjects", Store.str(space, "subjectId"));
        vo.addProperty("subjectCode", Store.str(subject, "code"));
        vo.addProperty("companyName", Store.str(subject, "companyName"));
        return vo;
    }

    static void mayManage(Call call) throws ApiException {
        JsonObject role = call.store.get("roles", Store.str(call.user, "roleId"));
        if (Store.integer(call.user, "type", 0) != 2 && Store.integer(role, "isAppSpace", 0) != 1) {
            throw new ApiException("暂无空间管理权限");
        }
    }

    /** Checks and writes the form's fields into space; the name is unique within the subject. */
    private static void fill(Call call, JsonObject space) throws ApiException {
        String name = call.required("name", "请输入空间名称");
        if (name.length() > NAME_MAX) {
            throw new ApiException("空间名称长度不能超过" + NAME_MAX);
        }
        String areaId = call.required("sysAreaId", "请选择所属区域");
        if (call.store.get("areas", areaId) == null) {
            throw new ApiException("区域不存在");
        }
        String id = Store.str(space, "id");
        if (!call.store.find("spaces", s -> ownSubject(call, s) && name.equals(Store.str(s, "name"))
                && !Store.str(s, "id").equals(id)).isEmpty()) {
            throw new ApiException("空间名称已存在");
        }
        JsonArray officeIds = new JsonArray();
        for (String officeId : strings(call.params.get("officeIds"))) {
            JsonObject office = call.store.get("offices", officeId);
            if (office == null || !ownSubject(call, office)) {
                throw new ApiException("部门不存在");
            }
            officeIds.add(officeId);
        }
        space.addProperty("name", name);
        space.addProperty("sysAreaId", areaId);
        space.addProperty("address", call.str("address"));
        space.addProperty("latitude", coordinate(call, "latitude", 90));
        space.addProperty("longitude", coordinate(call, "longitude", 180));
        space.add("officeIds", officeIds);
    }

    /** An optional coordinate: empty, or a number within ±limit. */
    private static String coordinate(Call call, String name, double limit) throws ApiException {
        String s = call.str(name);
        if (s == null || s.isEmpty()) {
            return "";
        }
        try {
            if (Math.abs(Double.parseDouble(s)) <= limit) {
                return s;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiException("经纬度格式错误");
    }

    /** Adds a space to the user's subject with the next code; answers its id. */
    private static Object addSpace(Call call) throws ApiException {
        mayManage(call);
        JsonObject space = new JsonObject();
        fill(call, space);
        String subjectId = Store.str(call.user, "subjectId");
        int next = 1;
        for (JsonObject s : call.store.find("spaces", s -> subjectId.equals(Store.str(s, "subjectId")))) {
            String code = Store.str(s, "code");
            if (code != null && code.matches("KJ\\d+")) {
                next = Math.max(next, Integer.parseInt(code.substring(2)) + 1);
            }
        }
        space.addProperty("code", String.format("KJ%04d", next));
        space.addProperty("subjectId", subjectId);
        space.addProperty("companyInfoId", Store.str(call.store.get("subjects", subjectId), "companyInfoId"));
        space.addProperty("status", 1);
        return Store.str(call.store.put("spaces", space), "id");
    }

    private static Object updateSpace(Call call) throws ApiException {
        mayManage(call);
        JsonObject space = space(call, call.required("id", "空间不存在"));
        fill(call, space);
        return "修改成功";
    }

    /** Deletes the spaces sent; a space that still holds locks or controllers is refused. */
    private static Object deleteSpaces(Call call) throws ApiException {
        mayManage(call);
        List<JsonObject> found = new ArrayList<>();
        for (String id : strings(call.params.get("ids"))) {
            JsonObject space = space(call, id);
            if (!call.store.find("locks", inSpace(id)).isEmpty()) {
                throw new ApiException("空间“" + Store.str(space, "name") + "”下有锁具，无法删除");
            }
            if (!call.store.find("controllers", inSpace(id)).isEmpty()) {
                throw new ApiException("空间“" + Store.str(space, "name") + "”下有控制器，无法删除");
            }
            found.add(space);
        }
        if (found.isEmpty()) {
            throw new ApiException("请选择要删除的空间");
        }
        for (JsonObject space : found) {
            call.store.remove("spaces", Store.str(space, "id"));
        }
        return "删除成功";
    }

    // ---- locks

    /** The user's locks, filtered by space, name (part of it), type and model. */
    static List<JsonObject> locks(Call call) {
        String spaceId = call.str("spaceInfoId");
        String name = call.str("lockName");
        String type = call.str("lockType");
        String model = call.str("lockModelManagementId");
        return call.store.find("locks", l -> ownSubject(call, l)
                && matches(spaceId, Store.str(l, "spaceInfoId"))
                && (name == null || name.isEmpty() || String.valueOf(Store.str(l, "lockName")).contains(name))
                && (type == null || type.isEmpty() || Store.integer(l, "lockType", -1) == Store.integer(call.params, "lockType", -2))
                && matches(model, Store.str(l, "lockModelManagementId")));
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    static JsonObject lock(Call call, String id) throws ApiException {
        JsonObject lock = call.store.get("locks", id);
        if (!ownSubject(call, lock)) {
            throw new ApiException("锁具不存在");
        }
        return lock;
    }

    /** CompanyLocksVo / LockDeviceVo: the lock with its space's, area's, office's and controller's data. */
    static JsonObject lockVo(Store store, JsonObject lock) {
        JsonObject vo = copy(lock, LOCK_FIELDS);
        JsonObject space = store.get("spaces", Store.str(lock, "spaceInfoId"));
        if (space != null) {
            vo.addProperty("spaceName", Store.str(space, "name"));
            vo.addProperty("spaceCode", Store.str(space, "code"));
            vo.addProperty("spaceAddress", Store.str(space, "address"));
            vo.addProperty("address", Store.str(space, "address"));
            vo.addProperty("areaName", Store.str(store.get("areas", Store.str(space, "sysAreaId")), "name"));
        }
        JsonObject controller = store.get("controllers", Store.str(lock, "controlInfoId"));
        if (controller != null) {
            vo.addProperty("controlInfoName", Store.str(controller, "name"));
            vo.addProperty("controlId", Store.str(controller, "controlId"));
        }
        vo.addProperty("officeName", Store.str(store.get("offices", Store.str(lock, "sysOfficeId")), "name"));
        JsonObject subject = store.get("subjects", Store.str(lock, "subjectId"));
        vo.addProperty("subjectCode", Store.str(subject, "code"));
        vo.addProperty("companyName", Store.str(subject, "companyName"));
        return vo;
    }

    // ---- controllers

    /** KeyModelInfoVo: the control models of the user's subject (of subjectId, when sent). */
    private static Object controlModels(Call call) {
        String subjectId = call.str("subjectId");
        return call.store.find("controlModels", m -> ownSubject(call, m) && matches(subjectId, Store.str(m, "subjectId")));
    }

    /** The user's controllers, of one space when spaceInfoId is sent. */
    private static List<JsonObject> controllers(Call call) {
        String spaceId = call.str("spaceInfoId");
        return call.store.find("controllers", c -> ownSubject(call, c) && matches(spaceId, Store.str(c, "spaceInfoId")));
    }

    static JsonObject controller(Call call, String id) throws ApiException {
        JsonObject controller = call.store.get("controllers", id);
        if (!ownSubject(call, controller)) {
            throw new ApiException("控制器不存在");
        }
        return controller;
    }

    /** ControllerListVo: the controller with its model, space and subject names and its bound-lock count. */
    private static JsonObject controllerVo(Store store, JsonObject controller) {
        JsonObject vo = copy(controller, CONTROLLER_FIELDS);
        JsonObject model = store.get("controlModels", Store.str(controller, "controlModelId"));
        vo.addProperty("modelName", Store.str(model, "controlModel"));
        vo.addProperty("controlModelMaxNum", Store.integer(model, "maxNum", 0));
        vo.addProperty("spaceInfoName", Store.str(store.get("spaces", Store.str(controller, "spaceInfoId")), "name"));
        JsonObject subject = store.get("subjects", Store.str(controller, "subjectId"));
        vo.addProperty("subjectName", Store.str(subject, "name"));
        vo.addProperty("subjectCode", Store.str(subject, "code"));
        vo.addProperty("companyInfoName", Store.str(subject, "companyName"));
        vo.addProperty("bindNum", store.find("locks", l -> Store.str(controller, "id").equals(Store.str(l, "controlInfoId"))).size());
        return vo;
    }

    private static String controllerName(Call call) throws ApiException {
        String name = call.required("name", "请输入控制器名称");
        if (name.length() > NAME_MAX) {
            throw new ApiException("控制器名称长度不能超过" + NAME_MAX);
        }
        return name;
    }

    /** Adds the scanned controller (its device id, once only) to a space of the user's; answers its id. */
    private static Object addController(Call call) throws ApiException {
        mayManage(call);
        String name = controllerName(call);
        String controlId = call.required("controlId", "请选择控制器");
        JsonObject space = space(call, call.required("spaceInfoId", "请选择空间"));
        JsonObject model = call.store.get("controlModels", call.required("controlModelId", "请选择型号"));
        if (!ownSubject(call, model)) {
            throw new ApiException("控制器型号不存在");
        }
        if (call.store.first("controllers", c -> controlId.equalsIgnoreCase(Store.str(c, "controlId"))) != null) {
            throw new ApiException("该控制器已被添加");
        }
        JsonObject controller = new JsonObject();
        controller.addProperty("name", name);
        controller.addProperty("controlId", controlId);
        controller.addProperty("mac", call.str("mac"));
        controller.addProperty("imei", "");
        controller.addProperty("controlModelId", Store.str(model, "id"));
        controller.addProperty("spaceInfoId", Store.str(space, "id"));
        controller.addProperty("subjectId", Store.str(space, "subjectId"));
        controller.addProperty("companyInfoId", Store.str(space, "companyInfoId"));
        controller.addProperty("status", 0);
        return Store.str(call.store.put("controllers", controller), "id");
    }

    private static Object updateController(Call call) throws ApiException {
        mayManage(call);
        JsonObject controller = controller(call, call.required("id", "控制器不存在"));
        controller.addProperty("name", controllerName(call));
        return "修改成功";
    }

    /** Deletes the controllers sent; one that locks are still bound to is refused. */
    private static Object deleteControllers(Call call) throws ApiException {
        mayManage(call);
        List<JsonObject> found = new ArrayList<>();
        for (String id : strings(call.params.get("ids"))) {
            JsonObject controller = controller(call, id);
            if (!call.store.find("locks", l -> id.equals(Store.str(l, "controlInfoId"))).isEmpty()) {
                throw new ApiException("控制器“" + Store.str(controller, "name") + "”已绑定锁具，无法删除");
            }
            found.add(controller);
        }
        if (found.isEmpty()) {
            throw new ApiException("请选择要删除的控制器");
        }
        for (JsonObject controller : found) {
            call.store.remove("controllers", Store.str(controller, "id"));
        }
        return "删除成功";
    }

    /** A controller's battery and signal as the app read them over Bluetooth (id: its device id or its id). */
    private static Object controlData(Call call) throws ApiException {
        String id = call.required("id", "控制器不存在");
        JsonObject controller = call.store.first("controllers", c -> ownSubject(call, c)
                && (id.equalsIgnoreCase(Store.str(c, "controlId")) || id.equals(Store.str(c, "id"))));
        if (controller == null) {
            throw new ApiException("控制器不存在");
        }
        controller.addProperty("elec", call.integer("elec", Store.integer(controller, "elec", 0)));
        controller.addProperty("rssi", call.integer("rssi", Store.integer(controller, "rssi", 0)));
        return "修改成功";
    }

    // ---- helpers

    /** BasePage: the page pageNo (from 1) of pageSize items. */
    static JsonObject page(Call call, List<JsonObject> items) {
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = Math.max(0, call.integer("pageNo", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", items.size());
        return page;
    }

    static JsonObject copy(JsonObject o, String... fields) {
        JsonObject vo = new JsonObject();
        for (String f : fields) {
            if (o.has(f)) {
                vo.add(f, o.get(f));
            }
        }
        return vo;
    }

    /** A list parameter sent as a JSON array, a JSON array's text or "a,b". */
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (!s.startsWith("[")) {
                for (String part : s.split(",")) {
                    if (!part.isBlank()) {
                        out.add(part.trim());
                    }
                }
                return out;
            }
            e = JsonParser.parseString(s);
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    out.add(item.getAsString());
                }
            }
        }
        return out;
    }

    /** Locks or controllers in the space. */
    static Predicate<JsonObject> inSpace(String spaceId) {
        return l -> spaceId.equals(Store.str(l, "spaceInfoId"));
    }
}
