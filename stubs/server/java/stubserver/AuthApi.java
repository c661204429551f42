// Stand-in for the lock-management server's login endpoints, auth/* (stubs/server).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Login subjects, SMS codes (the server's log stands in for the SMS gateway), login and logout.
 * Users are matched by their login name ("userName") and phone; each user row belongs to one subject.
 */
final class AuthApi {

    /** How long a code stays valid. */
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthApi() {
    }

    static void register(LockServer server) {
        server.onPublic("auth/getSubject", AuthApi::getSubject);
        server.onPublic("auth/code", AuthApi::code);
        server.onPublic("auth/login", AuthApi::login);
        server.onPublic("auth/quit", AuthApi::quit);
    }

    /** The subjects (LoginSubjectVo: code, companyInfoId, name) in which name + phone has an account. */
    private static Object getSubject(Call call) throws ApiException {
        String name = call.required("name", "请输入登录名");
        String phone = call.required("phone", "请输入手机号");
        List<JsonObject> subjects = new ArrayList<>();
        for (JsonObject user : call.store.find("users",
                u -> name.equals(Store.str(u, "userName")) && phone.equals(Store.str(u, "phone")))) {
            JsonObject subject = call.store.get("subjects", Store.str(user, "subjectId"));
            if (subject != null && !subjects.contains(subject)) {
                subjects.add(subject);
            }
        }
        return Store.pick(subjects, "code", "companyInfoId", "name");
    }

    /** Makes a 6-digit code for phone + type (1 login, 2 password, 3 phone change) and "sends" it. */
    private static Object code(Call call) throws ApiException {
        String phone = call.required("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("手机号格式错误");
        }
        int type = call.integer("type", 1);
        if (type != 3 && call.store.first("users", u -> phone.equals(Store.str(u, "phone"))) == null) {
            throw new ApiException("该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JsonObject row = new JsonObject();
        row.addProperty("id", phone + ":" + type);
        row.addProperty("code", code);
        row.addProperty("time", System.currentTimeMillis());
        call.store.put("codes", row);
        LockServer.log("SMS to " + phone + ": verification code " + code + " (type " + type + ")");
        return "验证码已发送";
    }

    /** Checks the code last sent to phone for type and uses it up. */
    static void checkCode(Call call, String phone, int type, String code) throws ApiException {
        JsonObject row = call.store.get("codes", phone + ":" + type);
        if (row == null || !code.equals(Store.str(row, "code"))
                || System.currentTimeMillis() - row.get("time").getAsLong() > CODE_MILLIS) {
            throw new ApiException("验证码错误或已过期");
        }
        call.store.remove("codes", phone + ":" + type);
    }

    /** LoginVo: a new token and the user's data. */
    private static Object login(Call call) throws ApiException {
        String username = call.required("username", "请输入登录名");
        String phone = call.required("phone", "请输入手机号");
        String password = call.required("password", "请输入密码");
        String code = call.required("code", "请输入验证码");
        String companyInfoId = call.required("companyInfoId", "请选择主体");
        JsonObject subject = call.store.first("subjects", s -> companyInfoId.equals(Store.str(s, "companyInfoId")));
        if (subject == null) {
            throw new ApiException("主体不存在");
        }
        JsonObject user = call.store.first("users", u -> username.equals(Store.str(u, "userName"))
                && Store.str(subject, "id").equals(Store.str(u, "subjectId")));
        if (user == null) {
            throw new ApiException("用户不存在");
        }
        if (!phone.equals(Store.str(user, "phone"))) {
            throw new ApiException("手机号与账号不符");
        }
        if (!password.equals(Store.str(user, "password"))) {
            throw new ApiException("密码错误");
        }
        checkCode(call, phone, 1, code);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("id", token);
        session.addProperty("userId", Store.str(user, "id"));
        call.store.put("sessions", session);
        JsonObject loginVo = new JsonObject();
        loginVo.addProperty("token", token);
        loginVo.add("userData", UserApi.userData(call.store, user));
        return loginVo;
    }

    /** Ends the session of the token sent (header, or "token" in the body), if there is one. */
    private static Object quit(Call call) {
        call.store.remove("sessions", call.token != null ? call.token : call.str("token"));
        return "已退出";
    }
}
