// Stand-in for the lock-management server the app talks to (http/API.java), which can't be had (stubs/server).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the app's endpoints under both base paths ("/" and "/webApi/"). Requests come in
 * EncodeInterceptor's envelope (or plain); every reply is HTTP 200 with a BaseResponse body
 * {code, message, content}: 200 success, -999 session expired, other codes errors.
 * Each area registers its endpoints from its own class (see the constructor).
 */
public class LockServer {

    /** One endpoint: returns the reply's content or throws ApiException. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Endpoint {
        final boolean needsToken;
        final Handler handler;

        Endpoint(boolean needsToken, Handler handler) {
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    public final Store store;
    private HttpServer server;
    private final AtomicInteger served = new AtomicInteger();

    public LockServer(Store store) {
        this.store = store;
        AuthApi.register(this);
        UserApi.register(this);
        HomeApi.register(this);
        UnlockApplyApi.register(this);
        AccountApi.register(this);
        StaffApi.register(this);
        SpaceApi.register(this);
        PatrolApi.register(this);
        BlueToothApi.register(this);
        KeyApi.register(this);
        OfflineKeyApi.register(this);
        LockApi.register(this);
    }

    /** An endpoint that needs a session: an unknown or missing token answers -999. */
    public void on(String path, Handler handler) {
        endpoints.put(path, new Endpoint(true, handler));
    }

    /** An endpoint that needs no token. */
    public void onPublic(String path, Handler handler) {
        endpoints.put(path, new Endpoint(false, handler));
    }

    public static void main(String[] args) throws IOException {
        LockServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on http://" + server.server.getAddress().getHostString() + ":" + server.port()
                + "/ (set this as the app's server address)");
    }

    /** Loads the data file (system property stubserver.data, else stubs/server/data.json) and listens on port (0: a free one). */
    public static LockServer start(int port) throws IOException {
        LockServer lockServer = new LockServer(Store.load(Path.of(System.getProperty("stubserver.data", "stubs/server/data.json"))));
        String host = System.getProperty("stubserver.host");
        InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        lockServer.server = HttpServer.create(new InetSocketAddress(address, port), 0);
        lockServer.server.createContext("/", lockServer::serve);
        lockServer.server.start();
        return lockServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many requests have been answered. */
    public int served() {
        return served.get();
    }

    public void stop() {
        server.stop(0);
    }

    static void log(String line) {
        System.out.println("[LockServer] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        served.incrementAndGet();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("webApi/")) {
            path = path.substring("webApi/".length());
        }
        byte[] file = "GET".equals(exchange.getRequestMethod()) ? AccountApi.file(store, path) : null;
        if (file != null) {
            // a stored file (uploads, packages) is served as it is
            log("GET " + path + " -> file, " + file.length + " bytes");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new ApiException(404, "接口不存在: " + path);
            }
            JsonObject params = params(exchange.getRequestURI().getRawQuery(), raw, contentType);
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonObject user = null;
            if (endpoint.needsToken) {
                JsonObject session = store.get("sessions", token);
                user = session == null ? null : store.get("users", Store.str(session, "userId"));
                if (user == null) {
                    throw new ApiException(ApiException.EXPIRED, "登录已失效，请重新登录");
                }
            }
            Object content = endpoint.handler.handle(new Call(path, params, token, user, store, raw, contentType));
            reply.addProperty("code", 200);
            reply.addProperty("message", "操作成功");
            reply.add("content", gson.toJsonTree(content));
        } catch (ApiException e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("code", ApiException.FAILED);
            reply.addProperty("message", "服务器错误: " + e);
        }
        log(exchange.getRequestMethod() + " " + path + " -> " + reply.get("code") + " " + reply.get("message").getAsString());
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query and body parameters, opened from the envelope where there is one. */
    private static JsonObject params(String rawQuery, byte[] raw, String contentType) throws ApiException {
        JsonObject params = new JsonObject();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            Map<String, String> query = form(rawQuery, true);
            String data = query.get("requestData");
            String unnamed = query.get("");
            if (data == null && unnamed != null && unnamed.startsWith("requestData")) {
                // EncodeInterceptor writes GET/DELETE queries as "encrypted=..&=requestData.."
                data = unnamed.substring("requestData".length());
            }
            if (query.containsKey("encrypted") && data != null) {
                read(params, open(query.get("encrypted"), data), true);
            } else {
                query.forEach(params::addProperty);
            }
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (body.isEmpty() || contentType != null && contentType.toLowerCase().startsWith("multipart")) {
            return params;
        }
        if (body.startsWith("{")) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("encrypted") && json.has("requestData")) {
                // the client URL-decoded a form body before encrypting it; JSON goes as it is
                read(params, open(Store.str(json, "encrypted"), Store.str(json, "requestData")), false);
            } else {
                json.entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            }
        } else {
            read(params, body, true);
        }
        return params;
    }

    private static String open(String encrypted, String requestData) throws ApiException {
        try {
            return Crypto.aesDecrypt(requestData, Crypto.rsaDecrypt(encrypted));
        } catch (Exception e) {
            throw new ApiException("请求解密失败");
        }
    }

    /** A JSON object or a form ("a=1&b=2") into params. */
    private static void read(JsonObject params, String text, boolean urlEncoded) {
        text = text.trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else {
            form(text, urlEncoded).forEach(params::addProperty);
        }
    }

    private static Map<String, String> form(String text, boolean urlEncoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(urlEncoded ? urlDecode(name) : name, urlEncoded ? urlDecode(value) : value);
        }
        return map;
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
