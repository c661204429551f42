// Stand-in for the lock-management server (stubs/server): one decoded request as the handlers see it.
package stubserver;

import com.google.gson.JsonObject;

/** The endpoint path, the decrypted parameters, and the session's user (null on endpoints without a token). */
public class Call {

    public final String path;
    public final JsonObject params;
    public final String token;
    public final JsonObject user;
    public final Store store;
    /** The body as sent, for multipart uploads, which the app does not encrypt. */
    public final byte[] raw;
    public final String contentType;

    Call(String path, JsonObject params, String token, JsonObject user, Store store, byte[] raw, String contentType) {
        this.path = path;
        this.params = params;
        this.token = token;
        this.user = user;
        this.store = store;
        this.raw = raw;
        this.contentType = contentType;
    }

    public String str(String name) {
        String s = Store.str(params, name);
        return s == null ? null : s.trim();
    }

    /** The parameter, or an error with the given message when it is missing or empty. */
    public String required(String name, String message) throws ApiException {
        String s = str(name);
        if (s == null || s.isEmpty()) {
            throw new ApiException(message);
        }
        return s;
    }

    public int integer(String name, int fallback) {
        return Store.integer(params, name, fallback);
    }
}
