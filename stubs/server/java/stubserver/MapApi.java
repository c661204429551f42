// Stand-in for the lock-management server's space-map endpoints (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The space map: the user's spaces with their coordinates, the spaces with locks to install (a lock's
 * {@code status} 1 is installed) and their locks, and marking a lock installed at a position.
 */
final class MapApi {

    private static final String[] MAP_LOCK_FIELDS = {"id", "lockCode", "lockName", "lockModel", "lockType", "status",
            "versionAgreement", "spaceInfoId", "sysOfficeId", "electric", "deviceKey"};

    private MapApi() {
    }

    static void register(LockServer server) {
        server.on("spaceInfo/list", call -> SpaceApi.spaces(call).stream().map(s -> SpaceApi.spaceVo(call.store, s)).toList());
        server.on("space/mapList", MapApi::mapList);
        server.on("space/lockList", MapApi::lockList);
        server.on("space/installLock", MapApi::installLock);
    }

    /** MapInfo: each of the user's spaces that has locks, with how many of them are installed. */
    private static Object mapList(Call call) {
        JsonArray array = new JsonArray();
        for (JsonObject space : SpaceApi.spaces(call)) {
            List<JsonObject> locks = call.store.find("locks", SpaceApi.inSpace(Store.str(space, "id")));
            if (locks.isEmpty()) {
                continue;
            }
            JsonObject vo = SpaceApi.copy(space, "id", "name", "code", "address", "latitude", "longitude", "img");
            vo.addProperty("areaName", Store.str(call.store.get("areas", Store.str(space, "sysAreaId")), "name"));
            vo.addProperty("typeName", Store.str(space, "spaceType"));
            vo.addProperty("needInstallNum", locks.size());
            vo.addProperty("realInstallNum", locks.stream().filter(l -> Store.integer(l, "status", 0) == 1).count());
            array.add(vo);
        }
        return array;
    }

    /** MapLockInfo: the locks of one of the user's spaces. */
    private static Object lockList(Call call) throws ApiException {
        JsonObject space = SpaceApi.space(call, call.required("spaceInfoId", "空间不存在"));
        JsonArray array = new JsonArray();
        for (JsonObject lock : call.store.find("locks", SpaceApi.inSpace(Store.str(space, "id")))) {
            JsonObject vo = SpaceApi.copy(lock, MAP_LOCK_FIELDS);
            vo.addProperty("mac", Store.str(lock, "macAddress"));
            vo.addProperty("spaceAddress", Store.str(space, "address"));
            array.add(vo);
        }
        return array;
    }

    /** Marks a lock of the space installed, at the position sent. */
    private static Object installLock(Call call) throws ApiException {
        SpaceApi.mayManage(call);
        JsonObject lock = SpaceApi.lock(call, call.required("id", "锁具不存在"));
        String spaceId = call.required("spaceInfoId", "空间不存在");
        if (!spaceId.equals(Store.str(lock, "spaceInfoId"))) {
            throw new ApiException("锁具不属于该空间");
        }
        if (Store.integer(lock, "status", 0) == 1) {
            throw new ApiException("该锁具已安装");
        }
        String latitude = call.required("latitude", "暂无位置信息");
        String longitude = call.required("longitude", "暂无位置信息");
        try {
            if (Math.abs(Double.parseDouble(latitude)) > 90 || Math.abs(Double.parseDouble(longitude)) > 180) {
                throw new ApiException("经纬度格式错误");
            }
        } catch (NumberFormatException e) {
            throw new ApiException("经纬度格式错误");
        }
        lock.addProperty("status", 1);
        lock.addProperty("latitude", latitude);
        lock.addProperty("longitude", longitude);
        return "安装成功";
    }
}
