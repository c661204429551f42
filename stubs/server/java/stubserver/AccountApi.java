// Stand-in for the lock-management server's account endpoints: user/set*, sys/upload, softwareVersion/newestRecord (stubs/server).
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * The signed-in user changes its password, phone, profile fields and avatar; uploaded files go into the
 * "files" collection (id = the path they are served under, "data" = base64) and are served back by GET;
 * the app's newest version comes from "appVersions".
 */
final class AccountApi {

    /** The rule the app checks: 6-18 characters, not only letters and digits, not only symbols. */
    private static final String PASSWORD_RULE = "^(?![0-9a-zA-Z]+$)(?![^0-9a-zA-Z]+$).{6,18}$";
    private static final String[] INFO_FIELDS = {"userName", "name", "email", "address", "avatar"};
    /** Where stored files are served: GlideUtils loads port + "uploadImg/" + the name sys/upload gives. */
    static final String FILE_DIR = "uploadImg/";

    private AccountApi() {
    }

    static void register(LockServer server) {
        server.on("user/setPassword", AccountApi::setPassword);
        server.on("user/setPhone", AccountApi::setPhone);
        server.on("user/setInfo", AccountApi::setInfo);
        server.on("sys/upload", AccountApi::upload);
        server.on("softwareVersion/newestRecord", AccountApi::newestRecord);
    }

    /** code (type 2, sent to the user's phone), phone, password: sets the password and ends the user's sessions. */
    private static Object setPassword(Call call) throws ApiException {
        String phone = call.required("phone", "请输入手机号");
        String password = call.required("password", "请输入密码");
        String code = call.required("code", "请输入验证码");
        if (!phone.equals(Store.str(call.user, "phone"))) {
            throw new ApiException("手机号与账号不符");
        }
        if (!password.matches(PASSWORD_RULE)) {
            throw new ApiException("密码需要字母、数字、特殊字符组合");
        }
        AuthApi.checkCode(call, phone, 2, code);
        call.user.addProperty("password", password);
        endSessions(call);
        return "修改成功";
    }

    /** code (type 3, sent to the current phone), phone, phoneNew: binds the new phone and ends the user's sessions. */
    private static Object setPhone(Call call) throws ApiException {
        String phone = call.str("phone");
        String phoneNew = call.required("phoneNew", "请输入新手机号");
        String code = call.required("code", "请输入验证码");
        String bound = Store.str(call.user, "phone");
        if (bound != null && !bound.isEmpty() && !bound.equals(phone)) {
            throw new ApiException("手机号与账号不符");
        }
        if (!phoneNew.matches("1\\d{10}")) {
            throw new ApiException("手机号格式错误");
        }
        if (phoneNew.equals(bound)) {
            throw new ApiException("新手机号与原手机号相同");
        }
        String subjectId = Store.str(call.user, "subjectId");
        if (call.store.first("users", u -> phoneNew.equals(Store.str(u, "phone"))
                && subjectId.equals(Store.str(u, "subjectId"))) != null) {
            throw new ApiException("该手机号已被使用");
        }
        AuthApi.checkCode(call, phone, 3, code);
        call.user.addProperty("phone", phoneNew);
        endSessions(call);
        return "修改成功";
    }

    /**
     * Any of userName (姓名), name (登录名), email, address, avatar ("" clears the avatar); the two names are stored
     * the other way round (see StaffApi).
     */
    private static Object setInfo(Call call) throws ApiException {
        boolean changed = false;
        for (String f : INFO_FIELDS) {
            String value = call.str(f);
            if (value == null) {
                continue;
            }
            if (value.isEmpty() && !f.equals("avatar")) {
                throw new ApiException("请输入内容");
            }
            call.user.addProperty(f.equals("userName") ? "name" : f.equals("name") ? "userName" : f, value);
            changed = true;
        }
        if (!changed) {
            throw new ApiException("没有要修改的内容");
        }
        return "修改成功";
    }

    /** Multipart "file": stores it and answers its name, which is served under uploadImg/. */
    private static Object upload(Call call) throws ApiException {
        String type = call.contentType == null ? "" : call.contentType;
        int boundaryAt = type.indexOf("boundary=");
        if (!type.toLowerCase().startsWith("multipart/") || boundaryAt < 0) {
            throw new ApiException("请上传文件");
        }
        String boundary = "--" + type.substring(boundaryAt + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, end);
            String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (data.isEmpty()) {
                throw new ApiException("文件为空");
            }
            String ext = "";
            int filenameAt = headers.indexOf("filename=\"");
            if (filenameAt >= 0) {
                String filename = headers.substring(filenameAt + 10, headers.indexOf('"', filenameAt + 10));
                int dot = filename.lastIndexOf('.');
                ext = dot < 0 ? "" : filename.substring(dot);
            }
            String name = UUID.randomUUID().toString().replace("-", "") + ext;
            JsonObject file = new JsonObject();
            file.addProperty("id", FILE_DIR + name);
            file.addProperty("userId", Store.str(call.user, "id"));
            file.addProperty("data", Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.ISO_8859_1)));
            call.store.put("files", file);
            return name;
        }
        throw new ApiException("请上传文件");
    }

    /** ApkUpdateVo: the app version with the highest version number. */
    private static Object newestRecord(Call call) throws ApiException {
        JsonObject newest = null;
        for (JsonObject v : call.store.all("appVersions")) {
            if (newest == null || compareVersions(Store.str(v, "version"), Store.str(newest, "version")) > 0) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new ApiException("暂无版本信息");
        }
        return newest;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int n = i < x.length ? Integer.parseInt(x[i]) : 0;
            int m = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (n != m) {
                return Integer.compare(n, m);
            }
        }
        return 0;
    }

    /** The stored file served under path, or null. */
    static byte[] file(Store store, String path) {
        JsonObject file = store.get("files", path);
        return file == null ? null : Base64.getDecoder().decode(Store.str(file, "data"));
    }

    private static void endSessions(Call call) {
        String userId = Store.str(call.user, "id");
        for (JsonObject s : call.store.find("sessions", s -> userId.equals(Store.str(s, "userId")))) {
            call.store.remove("sessions", Store.str(s, "id"));
        }
    }
}
