// Stand-in for the lock-management server's inspection endpoints, patrol/* (stubs/server).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inspection plans over three collections:
 * "planTasks" are a subject's recurring inspection tasks (taskName, taskType, taskTime, taskCycle 1 daily, 2 weekly
 * on startDate's weekday, 3 monthly on startDate's day, the users in userIds, and the spaces to inspect with their
 * locks in patrolSpaceVos, fields as InspectionDetailVo names them, each lock's own id in lockId);
 * "plans" are a task's plan for one day (InspectionPlanVo's fields: time, status 1 done / 2 not done, finishNum and
 * unFinishNum of its spaces, patrolTime, patrolReport, reason...), made when a request first reaches that day;
 * "planPoints" are a plan's locks (planId, spaceId, lockId; status 0 not inspected, 1 normal, 2 abnormal, reason).
 * A plan is done once every lock has a record, or when an overdue plan is closed with a report.
 */
final class PatrolApi {

    private static final DateTimeFormatter MOMENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] PLAN_FIELDS = {"id", "taskName", "taskType", "taskCycle", "taskTime", "time", "status",
            "num", "finishNum", "unFinishNum", "patrolTime"};
    private static final String[] SPACE_FIELDS = {"id", "name", "code", "address", "latitude", "longitude", "taskType"};

    private PatrolApi() {
    }

    static void register(LockServer server) {
        LocalDate today = LocalDate.now();
        makePlans(server.store, today.withDayOfMonth(1), today);
        server.on("patrol/list", PatrolApi::list);
        server.on("patrol/calendar", PatrolApi::calendar);
        server.on("patrol/taskDetail", PatrolApi::taskDetail);
        server.on("patrol/patrolDetail", PatrolApi::patrolDetail);
        server.on("patrol/startPatrol", PatrolApi::startPatrol);
        server.on("patrol/recordSubmit", PatrolApi::recordSubmit);
        server.on("patrol/submit", PatrolApi::submit);
        server.on("patrol/commitPatrol", PatrolApi::commitPatrol);
    }

    /** Makes the plans (and their points) that the tasks have due from one day to another, where missing. */
    static void makePlans(Store store, LocalDate from, LocalDate to) {
        for (JsonObject task : store.all("planTasks")) {
            LocalDate start = LocalDate.parse(Store.str(task, "startDate"));
            int cycle = Store.integer(task, "taskCycle", 1);
            for (LocalDate day = from.isBefore(start) ? start : from; !day.isAfter(to); day = day.plusDays(1)) {
                boolean due = cycle == 1 || cycle == 2 && day.getDayOfWeek() == start.getDayOfWeek()
                        || cycle == 3 && day.getDayOfMonth() == Math.min(start.getDayOfMonth(), day.lengthOfMonth());
                String id = Store.str(task, "id") + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
                if (due && store.get("plans", id) == null) {
                    makePlan(store, task, day, id);
                }
            }
        }
    }

    private static void makePlan(Store store, JsonObject task, LocalDate day, String id) {
        JsonObject plan = new JsonObject();
        plan.addProperty("id", id);
        plan.addProperty("planTaskId", Store.str(task, "id"));
        for (String f : new String[]{"subjectId", "userIds", "taskName", "taskType", "taskCycle", "taskTime"}) {
            plan.add(f, task.get(f).deepCopy());
        }
        plan.addProperty("taskCode", "XJ" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + Store.str(task, "id"));
        plan.addProperty("time", day.toString());
        plan.addProperty("status", 2);
        int spaces = 0;
        for (JsonElement s : task.getAsJsonArray("patrolSpaceVos")) {
            JsonObject space = s.getAsJsonObject();
            spaces++;
            for (JsonElement l : space.getAsJsonArray("detailVos")) {
                JsonObject point = new JsonObject();
                point.addProperty("id", id + "-" + Store.str(l.getAsJsonObject(), "lockId"));
                point.addProperty("planId", id);
                point.addProperty("spaceId", Store.str(space, "id"));
                point.addProperty("lockId", Store.str(l.getAsJsonObject(), "lockId"));
                point.addProperty("status", 0);
                store.put("planPoints", point);
            }
        }
        plan.addProperty("num", spaces);
        plan.addProperty("finishNum", 0);
        plan.addProperty("unFinishNum", spaces);
        store.put("plans", plan);
    }

    private static boolean visible(JsonObject user, JsonObject plan) {
        return Store.str(user, "subjectId").equals(Store.str(plan, "subjectId"))
                && plan.getAsJsonArray("userIds").contains(user.get("id"));
    }

    /** The plan of the request's id that the user may see. */
    private static JsonObject plan(Call call, String param) throws ApiException {
        JsonObject plan = call.store.get("plans", call.required(param, "任务不存在"));
        if (plan == null || !visible(call.user, plan)) {
            throw new ApiException("任务不存在");
        }
        return plan;
    }

    private static LocalDate day(String text) throws ApiException {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            throw new ApiException("日期格式错误");
        }
    }

    /** A page of the user's plans with one status (2 not done, 1 done) in a month up to today, or on the days in times. */
    private static Object list(Call call) throws ApiException {
        LocalDate today = LocalDate.now();
        Set<String> days = new HashSet<>();
        JsonElement times = call.params.get("times");
        if (times != null && times.isJsonArray() && times.getAsJsonArray().size() > 0) {
            for (JsonElement t : times.getAsJsonArray()) {
                LocalDate day = day(t.getAsString());
                makePlans(call.store, day, day);
                days.add(day.toString());
            }
        } else {
            LocalDate first = day(call.required("searchTime", "请选择月份")).withDayOfMonth(1);
            LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
            makePlans(call.store, first, last.isAfter(today) ? today : last);
            for (LocalDate d = first; !d.isAfter(last) && !d.isAfter(today); d = d.plusDays(1)) {
                days.add(d.toString());
            }
        }
        int status = call.integer("status", 2);
        List<JsonObject> plans = call.store.find("plans", p -> visible(call.user, p)
                && days.contains(Store.str(p, "time")) && Store.integer(p, "status", 2) == status);
        plans.sort(Comparator.comparing((JsonObject p) -> Store.str(p, "time")).reversed()
                .thenComparing(p -> Store.str(p, "id")));
        int size = Math.max(1, call.integer("pageSize", 10));
        int from = Math.max(0, (call.integer("pageNo", 1) - 1) * size);
        JsonArray list = Store.pick(plans.subList(Math.min(from, plans.size()), Math.min(from + size, plans.size())), PLAN_FIELDS);
        list.forEach(p -> p.getAsJsonObject().addProperty("isMine", 1));
        JsonObject page = new JsonObject();
        page.add("list", list);
        return page;
    }

    /**
     * The month of date as the calendar draws it: 42 days from the Sunday on or before the 1st, each with its date,
     * its plans and a status (0 none or not this month, 1 not started, 2 all done, 3 not done).
     */
    private static Object calendar(Call call) throws ApiException {
        LocalDate today = LocalDate.now();
        LocalDate first = day(call.required("date", "请选择月份")).withDayOfMonth(1);
        LocalDate last = first.withDayOfMonth(first.lengthOfMonth());
        makePlans(call.store, first, last);
        LocalDate start = first.minusDays(first.getDayOfWeek().getValue() % 7);
        JsonArray month = new JsonArray();
        for (int i = 0; i < 42; i++) {
            LocalDate day = start.plusDays(i);
            JsonArray data = new JsonArray();
            int status = 0;
            if (!day.isBefore(first) && !day.isAfter(last)) {
                List<JsonObject> plans = call.store.find("plans", p -> visible(call.user, p) && day.toString().equals(Store.str(p, "time")));
                plans.sort(Comparator.comparing(p -> Store.str(p, "id")));
                boolean allDone = !plans.isEmpty();
                for (JsonObject plan : plans) {
                    boolean done = Store.integer(plan, "status", 2) == 1;
                    allDone &= done;
                    JsonObject item = Store.pick(List.of(plan), "id", "taskName", "taskTime", "finishNum", "unFinishNum", "taskCycle").get(0).getAsJsonObject();
                    item.addProperty("status", done ? 2 : day.isAfter(today) ? 1 : 3);
                    data.add(item);
                }
                status = plans.isEmpty() ? 0 : allDone ? 2 : day.isAfter(today) ? 1 : 3;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("date", day.toString());
            vo.addProperty("status", status);
            vo.add("data", data);
            month.add(vo);
        }
        return month;
    }

    /** MissionDetail: the plan, who inspects it, and its spaces. */
    private static Object taskDetail(Call call) throws ApiException {
        JsonObject plan = plan(call, "id");
        JsonObject detail = Store.pick(List.of(plan), "taskCode", "taskCycle", "taskType", "status", "finishNum", "unFinishNum",
                "patrolTime", "patrolReport", "reason", "executeTime", "userName").get(0).getAsJsonObject();
        detail.addProperty("taskDate", Store.str(plan, "time"));
        detail.addProperty("patrolDate", Store.str(plan, "time"));
        if (!detail.has("userName")) {
            List<String> names = new ArrayList<>();
            for (JsonElement id : plan.getAsJsonArray("userIds")) {
                JsonObject user = call.store.get("users", id.getAsString());
                if (user != null) {
                    names.add(Store.str(user, "name"));
                }
            }
            detail.addProperty("userName", String.join("、", names));
        }
        detail.add("spaceVos", spaces(call.store, plan));
        return detail;
    }

    /** The plan's spaces (InspectionDetailVo) for the map: each lock with its point's id, status and reason. */
    private static Object patrolDetail(Call call) throws ApiException {
        return spaces(call.store, plan(call, "id"));
    }

    private static JsonArray spaces(Store store, JsonObject plan) {
        JsonArray spaces = new JsonArray();
        JsonObject task = store.get("planTasks", Store.str(plan, "planTaskId"));
        for (JsonElement s : task.getAsJsonArray("patrolSpaceVos")) {
            JsonObject space = Store.pick(List.of(s.getAsJsonObject()), SPACE_FIELDS).get(0).getAsJsonObject();
            JsonArray locks = new JsonArray();
            boolean done = true;
            for (JsonElement l : s.getAsJsonObject().getAsJsonArray("detailVos")) {
                JsonObject lock = l.getAsJsonObject().deepCopy();
                JsonObject point = store.get("planPoints", Store.str(plan, "id") + "-" + Store.str(lock, "lockId"));
                lock.addProperty("id", Store.str(point, "id"));
                lock.addProperty("status", Store.integer(point, "status", 0));
                if (point.has("reason")) {
                    lock.add("reason", point.get("reason"));
                }
                done &= Store.integer(point, "status", 0) != 0;
                locks.add(lock);
            }
            space.addProperty("status", done ? 1 : 0);
            space.add("detailVos", locks);
            spaces.add(space);
        }
        return spaces;
    }

    private static void checkToday(JsonObject plan) throws ApiException {
        if (!LocalDate.now().toString().equals(Store.str(plan, "time"))) {
            throw new ApiException("只能巡检当天的任务");
        }
    }

    /** Notes when the inspection of today's plan began. */
    private static Object startPatrol(Call call) throws ApiException {
        JsonObject plan = plan(call, "id");
        checkToday(plan);
        if (!plan.has("executeTime")) {
            plan.addProperty("executeTime", LocalDateTime.now().format(MOMENT));
        }
        return "开始巡检";
    }

    /** Records one lock of today's plan as normal (1) or abnormal (2, with a reason); the last record completes the plan. */
    private static Object recordSubmit(Call call) throws ApiException {
        JsonObject plan = plan(call, "recordId");
        JsonObject point = call.store.get("planPoints", call.str("id"));
        if (point == null || !Store.str(plan, "id").equals(Store.str(point, "planId"))) {
            throw new ApiException("巡检点不存在");
        }
        checkToday(plan);
        int status = call.integer("status", 0);
        if (status != 1 && status != 2) {
            throw new ApiException("巡检状态错误");
        }
        String reason = call.str("reason");
        if (status == 2 && (reason == null || reason.isEmpty())) {
            throw new ApiException("请输入异常原因");
        }
        String now = LocalDateTime.now().format(MOMENT);
        point.addProperty("status", status);
        point.addProperty("keyCode", call.str("keyCode"));
        point.addProperty("userId", Store.str(call.user, "id"));
        point.addProperty("time", now);
        if (status == 2) {
            point.addProperty("reason", reason);
        } else {
            point.remove("reason");
        }
        int done = 0;
        JsonArray spaces = spaces(call.store, plan);
        for (JsonElement space : spaces) {
            done += Store.integer(space.getAsJsonObject(), "status", 0);
        }
        plan.addProperty("finishNum", done);
        plan.addProperty("unFinishNum", spaces.size() - done);
        if (!plan.has("executeTime")) {
            plan.addProperty("executeTime", now);
        }
        if (done == spaces.size() && Store.integer(plan, "status", 2) != 1) {
            finish(call, plan, now);
        }
        return "提交成功";
    }

    private static void finish(Call call, JsonObject plan, String now) {
        plan.addProperty("status", 1);
        plan.addProperty("patrolTime", now);
        plan.addProperty("userName", Store.str(call.user, "name"));
    }

    /** The report of a done plan, or the reason why an overdue plan was not done. */
    private static Object submit(Call call) throws ApiException {
        JsonObject plan = plan(call, "id");
        boolean done = Store.integer(plan, "status", 2) == 1;
        if (call.params.has("reason")) {
            String reason = call.required("reason", "请输入未完成原因");
            if (done) {
                throw new ApiException("任务已完成");
            }
            if (!LocalDate.parse(Store.str(plan, "time")).isBefore(LocalDate.now())) {
                throw new ApiException("任务尚未逾期");
            }
            plan.addProperty("reason", reason);
        } else {
            String report = call.required("patrolReport", "请输入巡检报告");
            if (!done) {
                throw new ApiException("任务未完成");
            }
            plan.addProperty("patrolReport", report);
        }
        return "提交成功";
    }

    /** Closes an overdue plan that was not done, with a report: it counts as done from now. */
    private static Object commitPatrol(Call call) throws ApiException {
        JsonObject plan = plan(call, "id");
        String report = call.required("patrolReport", "请输入巡检报告");
        if (Store.integer(plan, "status", 2) == 1) {
            throw new ApiException("任务已完成");
        }
        if (!LocalDate.parse(Store.str(plan, "time")).isBefore(LocalDate.now())) {
            throw new ApiException("任务尚未逾期");
        }
        plan.addProperty("patrolReport", report);
        finish(call, plan, LocalDateTime.now().format(MOMENT));
        return "提交成功";
    }
}
