// Stand-in for the lock-management server's home page endpoint, common/mainPage (stubs/server).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * The home's counts (MainVo), computed from the store for the signed-in user:
 * "applications" (unlock applications, see UnlockApplyApi: userId applies, approvalUserId approves; status 1 pending,
 * 2 approved: in progress until endTime, timed out after it), "plans" (inspection tasks: userId carries them out on date "time";
 * status 1 done, 2 not done; "executeTime" once started) and "messages" (userId, type 1-3, read).
 */
final class HomeApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HomeApi() {
    }

    static void register(LockServer server) {
        server.on("common/mainPage", HomeApi::mainPage);
    }

    private static Object mainPage(Call call) {
        String userId = Store.str(call.user, "id");
        String today = LocalDate.now().toString();
        JsonObject vo = new JsonObject();
        String now = LocalDateTime.now().format(TIME);
        vo.addProperty("openTaskNum", applications(call, "approvalUserId", userId, 1).size());
        vo.addProperty("openTaskDoingNum", applications(call, "userId", userId, 2).stream()
                .filter(a -> now.compareTo(Store.str(a, "endTime")) <= 0).count());
        vo.addProperty("openTaskOutTimeNum", applications(call, "userId", userId, 2).stream()
                .filter(a -> now.compareTo(Store.str(a, "endTime")) > 0).count());
        List<JsonObject> plans = call.store.find("plans", p -> userId.equals(Store.str(p, "userId"))
                && Store.integer(p, "status", 0) == 2 && today.compareTo(String.valueOf(Store.str(p, "time"))) >= 0);
        vo.addProperty("patrolNum", plans.size());
        plans.stream().filter(p -> Store.str(p, "executeTime") != null).findFirst()
                .ifPresent(p -> vo.addProperty("patrolDoingId", Store.str(p, "id")));
        vo.addProperty("messageNum", call.store.find("messages", m -> userId.equals(Store.str(m, "userId"))
                && !(m.has("read") && m.get("read").getAsBoolean())).size());
        return vo;
    }

    private static List<JsonObject> applications(Call call, String field, String userId, int status) {
        return call.store.find("applications", a -> userId.equals(Store.str(a, field)) && Store.integer(a, "status", 0) == status);
    }
}
