// Stand-in for the lock-management server's user endpoints, user/* (stubs/server).
package stubserver;

import com.google.gson.JsonObject;

/** The signed-in user's own data. */
final class UserApi {

    private static final String[] USER_FIELDS = {"id", "address", "avatar", "phone", "email", "sex", "area", "type"};
    private static final String[] PERMISSIONS = {"isOfficeManage", "isExamAuth", "isOperateLock", "isAppSpace", "isAppUser"};

    private UserApi() {
    }

    static void register(LockServer server) {
        server.on("user/info", call -> userData(call.store, call.user));
    }

    /**
     * LoginVo.UserData (also PersonnelInfoVo): the user's fields (the two names swapped to the beans' meaning, as in
     * StaffApi: userName = 姓名, name = 登录名), its subject's and company's names and ids, its office's and role's
     * names, and its permission flags (its own, else its role's; type 2 is the main account).
     */
    static JsonObject userData(Store store, JsonObject user) {
        JsonObject data = new JsonObject();
        for (String f : USER_FIELDS) {
            if (user.has(f)) {
                data.add(f, user.get(f));
            }
        }
        data.add("userName", user.get("name"));
        data.add("name", user.get("userName"));
        JsonObject subject = store.get("subjects", Store.str(user, "subjectId"));
        JsonObject office = store.get("offices", Store.str(user, "officeId"));
        JsonObject role = store.get("roles", Store.str(user, "roleId"));
        if (subject != null) {
            data.addProperty("subjectId", Store.str(subject, "id"));
            data.addProperty("subName", Store.str(subject, "name"));
            data.addProperty("companyInfoId", Store.str(subject, "companyInfoId"));
            data.addProperty("companyName", Store.str(subject, "companyName"));
        }
        if (office != null) {
            data.addProperty("officeName", Store.str(office, "name"));
        }
        if (role != null) {
            data.addProperty("roleName", Store.str(role, "name"));
            for (String p : PERMISSIONS) {
                data.addProperty(p, StaffApi.flag(store, user, p));
            }
        }
        return data;
    }
}
