// Stand-in for the lock-management server's unlock applications, unlock records and messages:
// lockApply/*, lockOpenRecord/*, message/* (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlock applications ("applications"): stored status 1 pending, 2 approved, 3 finished, 4 finished after its end
 * time, 5 refused; an approved one past its end time reads 4 (timed out), a pending one past its end time 6
 * (no longer valid). An approved application is the applicant's grant over its lock from validTime to inValidTime,
 * which lock/permission reads. Open records ("openRecords") are stored as companyLocksLibrary/openDoorRecord
 * receives them and joined here with their lock, space, area, user and the application that covered them.
 * Messages ("messages": userId, type, title, message, createTime, read) are written where the applications imply
 * them: type 1 an application to approve, type 2 an approval or a refusal; type 3 other notices.
 * Spaces and locks belong to a company ("companyInfoId", the user's subject's); one without it is shared.
 * common/getArea and companyLocksLibrary/page are SpaceApi's.
 */
final class UnlockApplyApi {

    private static final String[] LOCK_TYPES = {"", "蓝牙钥匙锁", "蓝牙锁", "NFC锁", "OTG锁", "联网机房锁", "联网机柜锁",
            "蓝牙钥匙蓝牙锁", "智能锁", "人脸面板机", "电磁锁"};
    private static final Pattern FILE_NAME = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"");

    private UnlockApplyApi() {
    }

    static void register(LockServer server) {
        server.on("lockApply/searchSpaceList", UnlockApplyApi::spaces);
        server.on("lockApply/lockList", call -> locks(call, call.str("spaceInfoId")));
        server.on("common/openReason", call -> Store.pick(call.store.all("openReasons"), "id", "name"));
        server.on("lockApply/personList", UnlockApplyApi::approvers);
        server.on("sys/user/appExamUserList", UnlockApplyApi::approvers);
        server.on("lockApply/addLockOpenTask", UnlockApplyApi::apply);
        server.on("lockApply/searchApplyList", UnlockApplyApi::applyList);
        server.on("lockApply/applyDetail", call -> detail(call.store, application(call, false)));
        server.on("lockApply/approval", UnlockApplyApi::approval);
        server.on("lockApply/finishApply", UnlockApplyApi::finish);
        server.on("lockOpenRecord/page", UnlockApplyApi::recordPage);
        server.on("lockOpenRecord/single", UnlockApplyApi::recordSingle);
        server.on("message/messageType", UnlockApplyApi::messageType);
        server.on("message/readMessage", UnlockApplyApi::readMessage);
        server.on("message/getMessage", UnlockApplyApi::messages);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String company(Call call) {
        return Store.str(call.store.get("subjects", Store.str(call.user, "subjectId")), "companyInfoId");
    }

    /** The object belongs to the user's company (or to none). */
    private static boolean mine(Call call, JsonObject o) {
        String c = Store.str(o, "companyInfoId");
        return c == null || c.equals(company(call));
    }

    private static String name(Store store, String collection, String id) {
        return Store.str(store.get(collection, id), "name");
    }

    private static boolean has(String value, JsonObject o, String... fields) {
        for (String f : fields) {
            String s = Store.str(o, f);
            if (s != null && s.contains(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- spaces, locks ----

    /** MapInfo list: the company's spaces, by value (name, code, address) and area. */
    private static Object spaces(Call call) {
        String value = call.str("value");
        String areaId = call.str("areaId");
        JsonArray list = new JsonArray();
        for (JsonObject space : call.store.find("spaces", sp -> mine(call, sp)
                && (value == null || has(value, sp, "name", "code", "address"))
                && (areaId == null || areaId.isEmpty() || SpaceApi.inArea(call.store, Store.str(sp, "sysAreaId"), areaId)))) {
            JsonObject vo = space.deepCopy();
            vo.addProperty("areaName", name(call.store, "areas", Store.str(space, "sysAreaId")));
            vo.addProperty("typeName", Store.str(space, "spaceType"));
            List<JsonObject> locks = call.store.find("locks", SpaceApi.inSpace(Store.str(space, "id")));
            vo.addProperty("needInstallNum", locks.size());
            vo.addProperty("realInstallNum", locks.stream().filter(l -> Store.integer(l, "status", 0) == 1).count());
            list.add(vo);
        }
        return list;
    }

    /** A lock as MapLockInfo (and for the records): its own fields, with its space's and area's names. */
    private static JsonObject lockVo(Store store, JsonObject lock) {
        JsonObject vo = lock.deepCopy();
        JsonObject space = store.get("spaces", Store.str(lock, "spaceInfoId"));
        if (space != null) {
            vo.addProperty("spaceName", Store.str(space, "name"));
            vo.addProperty("spaceAddress", Store.str(space, "address"));
            vo.addProperty("areaName", name(store, "areas", Store.str(space, "sysAreaId")));
        }
        return vo;
    }

    private static JsonArray locks(Call call, String spaceInfoId) {
        JsonArray list = new JsonArray();
        for (JsonObject lock : call.store.find("locks", l -> mine(call, l)
                && (spaceInfoId == null || spaceInfoId.equals(Store.str(l, "spaceInfoId"))))) {
            list.add(lockVo(call.store, lock));
        }
        return list;
    }

    /** The application grants its lock to its applicant now (approved, and now within its range); lock/permission (BlueToothApi) reads it. */
    static boolean grants(JsonObject application, String time) {
        return Store.integer(application, "status", 0) == 2
                && Store.str(application, "validTime").compareTo(time) <= 0
                && Store.str(application, "inValidTime").compareTo(time) >= 0;
    }

    // ---- applications ----

    /** ApprovalPersonVo list: per office of the company, its users whose role may approve, the user left out. */
    private static Object approvers(Call call) {
        String company = company(call);
        JsonArray offices = new JsonArray();
        for (JsonObject office : call.store.all("offices")) {
            JsonArray members = new JsonArray();
            for (JsonObject u : call.store.find("users", u -> Store.str(office, "id").equals(Store.str(u, "officeId"))
                    && !Store.str(u, "id").equals(Store.str(call.user, "id")))) {
                JsonObject subject = call.store.get("subjects", Store.str(u, "subjectId"));
                if (company.equals(Store.str(subject, "companyInfoId"))
                        && Store.integer(call.store.get("roles", Store.str(u, "roleId")), "isExamAuth", 0) == 1) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", Store.str(u, "id"));
                    p.addProperty("name", Store.str(u, "name"));
                    members.add(p);
                }
            }
            if (members.size() > 0) {
                JsonObject vo = new JsonObject();
                vo.addProperty("name", Store.str(office, "name"));
                vo.add("members", members);
                offices.add(vo);
            }
        }
        return offices;
    }

    private static void message(Store store, String userId, int type, String title, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("message", text);
        m.addProperty("createTime", now());
        m.addProperty("read", false);
        store.put("messages", m);
    }

    /** Files an application for a lock of the company, to an approver who may approve; tells the approver. */
    private static Object apply(Call call) throws ApiException {
        JsonObject lock = call.store.get("locks", call.required("lockId", "请选择锁具"));
        if (lock == null || !mine(call, lock)) {
            throw new ApiException("锁具不存在");
        }
        String reason = call.required("reason", "请选择开锁事由");
        String start = call.required("startTime", "请选择开始时间");
        String end = call.required("endTime", "请选择结束时间");
        if (end.compareTo(start) <= 0) {
            throw new ApiException("结束时间必须晚于开始时间");
        }
        JsonObject approver = call.store.get("users", call.required("approvalUserId", "请选择审批人"));
        if (approver == null || Store.integer(call.store.get("roles", Store.str(approver, "roleId")), "isExamAuth", 0) != 1) {
            throw new ApiException("审批人无审批权限");
        }
        JsonObject a = new JsonObject();
        String time = now();
        a.addProperty("code", "SQ" + time.replaceAll("\\D", "") + call.store.all("applications").size());
        a.addProperty("companyInfoId", company(call));
        a.addProperty("userId", Store.str(call.user, "id"));
        a.addProperty("approvalUserId", Store.str(approver, "id"));
        a.addProperty("lockId", Store.str(lock, "id"));
        a.addProperty("lockCode", Store.str(lock, "lockCode"));
        a.addProperty("spaceInfoId", Store.str(lock, "spaceInfoId"));
        a.addProperty("reason", reason);
        a.addProperty("remark", call.str("remark"));
        a.addProperty("startTime", start);
        a.addProperty("endTime", end);
        a.addProperty("applyTime", time);
        a.addProperty("status", 1);
        call.store.put("applications", a);
        JsonObject space = call.store.get("spaces", Store.str(lock, "spaceInfoId"));
        message(call.store, Store.str(approver, "id"), 1, "开锁申请待审批", Store.str(call.user, "name") + "申请开启"
                + Store.str(space, "name") + "的" + Store.str(lock, "lockName") + "（" + start + " 至 " + end + "），事由：" + reason);
        return "申请已提交";
    }

    /** The status the app shows: 1 pending, 2 in progress, 3 finished, 4 timed out, 5 refused, 6 no longer valid. */
    static int status(JsonObject a, String time) {
        int status = Store.integer(a, "status", 1);
        boolean over = Store.str(a, "endTime").compareTo(time) < 0;
        if (status == 1 && over) {
            return 6;
        }
        return status == 2 && over ? 4 : status;
    }

    /** UnLockApplyVo list: the applications I am to approve (isMine 0) or my own (isMine 1) in one status. */
    private static Object applyList(Call call) {
        String me = Store.str(call.user, "id");
        String field = call.integer("isMine", 0) == 1 ? "userId" : "approvalUserId";
        int status = call.integer("status", 1);
        String time = now();
        List<JsonObject> found = call.store.find("applications", a -> me.equals(Store.str(a, field)) && status(a, time) == status);
        found.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "applyTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject a : found) {
            JsonObject d = detail(call.store, a);
            JsonObject vo = new JsonObject();
            vo.addProperty("id", Store.str(a, "id"));
            vo.addProperty("code", Store.str(a, "code"));
            vo.addProperty("status", status);
            vo.addProperty("userName", Store.str(d, "applyUserName"));
            for (String f : new String[]{"officeName", "spaceName", "lockName", "lockModel", "startTime", "endTime", "reason"}) {
                vo.add(f, d.get(f));
            }
            list.add(vo);
        }
        return list;
    }

    /** The application of the "id" parameter, which the user filed or is to approve (approver: only that). */
    private static JsonObject application(Call call, boolean approver) throws ApiException {
        JsonObject a = call.store.get("applications", call.required("id", "申请ID不能为空"));
        String me = Store.str(call.user, "id");
        if (a == null || !me.equals(Store.str(a, "approvalUserId")) && (approver || !me.equals(Store.str(a, "userId")))) {
            throw new ApiException("开锁申请不存在");
        }
        return a;
    }

    /** UnLockDetailsVo of an application. */
    private static JsonObject detail(Store store, JsonObject a) {
        JsonObject d = new JsonObject();
        JsonObject applicant = store.get("users", Store.str(a, "userId"));
        JsonObject lock = store.get("locks", Store.str(a, "lockId"));
        JsonObject space = store.get("spaces", Store.str(a, "spaceInfoId"));
        d.addProperty("id", Store.str(a, "id"));
        d.addProperty("applyCode", Store.str(a, "code"));
        d.addProperty("applyUserName", Store.str(applicant, "name"));
        d.addProperty("applyUserPhone", Store.str(applicant, "phone"));
        d.addProperty("officeName", name(store, "offices", Store.str(applicant, "officeId")));
        d.addProperty("approvalUserName", name(store, "users", Store.str(a, "approvalUserId")));
        d.addProperty("areaName", name(store, "areas", Store.str(space, "sysAreaId")));
        d.addProperty("spaceName", Store.str(space, "name"));
        d.addProperty("spaceAddress", Store.str(space, "address"));
        d.addProperty("spaceTypeName", Store.str(space, "spaceType"));
        d.addProperty("lockName", Store.str(lock, "lockName"));
        d.addProperty("lockCode", Store.str(lock, "lockCode"));
        d.addProperty("lockModel", Store.str(lock, "lockModel"));
        d.addProperty("lockAddress", Store.str(lock, "lockAddressName"));
        int type = Store.integer(lock, "lockType", 0);
        d.addProperty("lockType", type);
        d.addProperty("lockTypeName", type > 0 && type < LOCK_TYPES.length ? LOCK_TYPES[type] : "");
        for (String f : new String[]{"startTime", "endTime", "applyTime", "reason", "remark", "approvalTime",
                "refuseReason", "validTime", "inValidTime", "image", "finishTime"}) {
            d.addProperty(f, Store.str(a, f));
        }
        return d;
    }

    /** The approver passes (isPass 1: the grant starts) or refuses (isPass 0, with a reason) a pending application. */
    private static Object approval(Call call) throws ApiException {
        JsonObject a = application(call, true);
        String time = now();
        if (status(a, time) != 1) {
            throw new ApiException("该申请不是待审批状态");
        }
        boolean pass = call.integer("isPass", -1) == 1;
        String refuse = pass ? null : call.required("refuseReason", "请输入拒绝原因");
        JsonObject lock = call.store.get("locks", Store.str(a, "lockId"));
        a.addProperty("approvalTime", time);
        if (pass) {
            a.addProperty("status", 2);
            a.addProperty("validTime", Store.str(a, "startTime"));
            a.addProperty("inValidTime", Store.str(a, "endTime"));
            message(call.store, Store.str(a, "userId"), 2, "开锁申请已通过", "您申请开启" + Store.str(lock, "lockName")
                    + "已通过，有效时间 " + Store.str(a, "startTime") + " 至 " + Store.str(a, "endTime"));
        } else {
            a.addProperty("status", 5);
            a.addProperty("refuseReason", refuse);
            message(call.store, Store.str(a, "userId"), 2, "开锁申请被拒绝", "您申请开启" + Store.str(lock, "lockName")
                    + "被拒绝，原因：" + refuse);
        }
        return "审批成功";
    }

    /** The applicant ends an approved application (in progress or timed out) with a photo. */
    private static Object finish(Call call) throws ApiException {
        JsonObject a = application(call, false);
        String time = now();
        int status = status(a, time);
        if (!Store.str(call.user, "id").equals(Store.str(a, "userId")) || status != 2 && status != 4) {
            throw new ApiException("该申请无法结束");
        }
        a.addProperty("image", call.required("imgUrl", "请上传图片"));
        a.addProperty("finishTime", time);
        a.addProperty("status", status == 2 ? 3 : 4);
        return "任务已结束";
    }

    // ---- open records ----

    /** The user sees the company's records when the role may manage offices (or it is the main account), else its own. */
    private static boolean recordVisible(Call call, JsonObject r, JsonObject lock) {
        if (lock != null && !mine(call, lock)) {
            return false;
        }
        JsonObject opener = call.store.get("users", Store.str(r, "sysUserId"));
        boolean all = Store.integer(call.user, "type", 1) == 2
                || Store.integer(call.store.get("roles", Store.str(call.user, "roleId")), "isOfficeManage", 0) == 1;
        return all ? opener == null || company(call).equals(Store.str(call.store.get("subjects",
                Store.str(opener, "subjectId")), "companyInfoId")) : Store.str(call.user, "id").equals(Store.str(opener, "id"));
    }

    /** UnLockRecordVo: the record joined with its lock (lockInfoCode), space, area, opener and covering application. */
    private static JsonObject recordVo(Store store, JsonObject r, JsonObject lock) {
        JsonObject vo = new JsonObject();
        for (String f : new String[]{"id", "openLockDate", "openLockStatus", "openLockType", "lockMode", "keyCode",
                "address", "longitude", "latitude"}) {
            vo.add(f, r.get(f));
        }
        vo.addProperty("lockCode", Store.str(r, "lockInfoCode"));
        vo.addProperty("openLockName", name(store, "users", Store.str(r, "sysUserId")));
        if (lock != null) {
            JsonObject l = lockVo(store, lock);
            for (String f : new String[]{"lockName", "lockModel", "lockType", "spaceName", "spaceAddress", "areaName"}) {
                vo.add(f, l.get(f));
            }
            String date = Store.str(r, "openLockDate");
            JsonObject a = store.first("applications", x -> Store.str(lock, "id").equals(Store.str(x, "lockId"))
                    && Store.str(x, "userId").equals(Store.str(r, "sysUserId")) && Store.str(x, "validTime") != null
                    && Store.str(x, "validTime").compareTo(date) <= 0 && Store.str(x, "inValidTime").compareTo(date) >= 0);
            vo.addProperty("isLockExam", a == null ? 0 : 1);
            if (a != null) {
                vo.addProperty("reasonConfig", Store.str(a, "reason"));
                vo.addProperty("examUserName", name(store, "users", Store.str(a, "approvalUserId")));
            }
        }
        return vo;
    }

    private static JsonObject recordLock(Store store, JsonObject r) {
        String code = Store.str(r, "lockInfoCode");
        return code == null ? null : store.first("locks", l -> code.equals(Store.str(l, "lockCode")));
    }

    /** BasePage of UnLockRecordVo: the visible records of the days startDate..endDate, by type, status and value, newest first. */
    private static Object recordPage(Call call) {
        String from = call.str("startDate");
        String to = call.str("endDate");
        int type = call.integer("openLockType", 0);
        int status = call.integer("openLockStatus", 0);
        String value = call.str("value");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : call.store.all("openRecords")) {
            JsonObject lock = recordLock(call.store, r);
            String day = String.valueOf(Store.str(r, "openLockDate"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            JsonObject vo = recordVo(call.store, r, lock);
            if (recordVisible(call, r, lock) && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                    && (type == 0 || Store.integer(r, "openLockType", 0) == type)
                    && (status == 0 || Store.integer(r, "openLockStatus", 0) == status)
                    && (value == null || value.isEmpty() || has(value, vo, "lockName", "lockCode", "spaceName", "keyCode", "openLockName"))) {
                found.add(vo);
            }
        }
        found.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.str(r, "openLockDate"))).reversed());
        int size = call.integer("pageSize", 10);
        int first = (call.integer("pageNo", 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(first, 0); i < found.size() && i < first + size; i++) {
            list.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }

    private static Object recordSingle(Call call) throws ApiException {
        JsonObject r = call.store.get("openRecords", call.required("id", "记录ID不能为空"));
        JsonObject lock = r == null ? null : recordLock(call.store, r);
        if (r == null || !recordVisible(call, r, lock)) {
            throw new ApiException("开锁记录不存在");
        }
        return recordVo(call.store, r, lock);
    }

    // ---- messages ----

    private static List<JsonObject> myMessages(Call call, int type) {
        String me = Store.str(call.user, "id");
        return call.store.find("messages", m -> me.equals(Store.str(m, "userId")) && (type == 0 || Store.integer(m, "type", 0) == type));
    }

    /** MessageTypeVo: the unread messages of each type. */
    private static Object messageType(Call call) {
        JsonObject vo = new JsonObject();
        for (int type = 1; type <= 3; type++) {
            vo.addProperty("num" + type, myMessages(call, type).stream().filter(m -> !"true".equals(Store.str(m, "read"))).count());
        }
        return vo;
    }

    private static Object readMessage(Call call) {
        myMessages(call, 0).forEach(m -> m.addProperty("read", true));
        return "已读";
    }

    /** MessageVo list of one type (id), newest first; they are read from then on. */
    private static Object messages(Call call) {
        List<JsonObject> list = myMessages(call, call.integer("id", 0));
        list.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "createTime")).reversed());
        JsonArray result = Store.pick(list, "title", "message", "createTime");
        list.forEach(m -> m.addProperty("read", true));
        return result;
    }
}
