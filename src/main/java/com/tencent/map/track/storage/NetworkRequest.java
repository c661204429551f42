/*
 * Runs one blocking HTTP exchange over HttpURLConnection and turns its outcome into a
 * NetworkResponse instead of throwing. A caller builds it with create, may call setPlatform, calls
 * send on a worker thread, may store the elapsed time in costTime, then calls finish, which closes
 * the connection and logs that time. Nothing is retried; failures show up only as resultCode -1
 * with the exception text.
 */
package com.tencent.map.track.storage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP exchange of the SDK: a POST when there is a body, else a GET.
 */
final class NetworkRequest {
    /**
     * Set by the caller around send, not by this class; finish only reads it for the log line, so
     * it stays 0 when the caller never sets it.
     */
    public long costTime;
    private final String url;
    private final boolean useCaches;
    private final String method;
    private final byte[] body;
    private final int timeoutMs;
    private final String userAgent;
    private final boolean followRedirects;
    private final Map<String, String> headers;
    /**
     * Optional; it only takes effect when set before send.
     */
    private String platform;
    private HttpURLConnection connection;

    private NetworkRequest(String url, boolean useCaches, String method, byte[] body, int timeoutMs, String userAgent,
                           boolean followRedirects, Map<String, String> headers) {
        this.url = url;
        this.useCaches = useCaches;
        // A null method is chosen from the body: with bytes it is POST, without it GET, as
        // TrackEngine's queries (null body, GET) and uploads (POST) rely on.
        this.method = method != null ? method : (body != null ? "POST" : "GET");
        this.body = body;
        this.timeoutMs = timeoutMs;
        this.userAgent = userAgent;
        this.followRedirects = followRedirects;
        this.headers = headers;
    }

    static NetworkRequest create(String url, boolean useCaches, String method, byte[] body, int timeoutMs,
                                 String userAgent, boolean followRedirects, Map<String, String> headers) {
        return new NetworkRequest(url, useCaches, method, body, timeoutMs, userAgent, followRedirects, headers);
    }

    void setPlatform(String platform) {
        this.platform = platform;
    }

    NetworkResponse send() {
        NetworkResponse response = new NetworkResponse();
        try {
            // Every property below must be set before getOutputStream or getResponseCode, because
            // those calls open the connection and later settings are then rejected.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Entries from the headers map are set after this, so a map entry named User-Agent
            // replaces this value.
            connection.setRequestProperty("User-Agent", userAgent);
            if (platform != null) {
                connection.setRequestProperty("X-Platform", platform);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Writing the body turns on output first; closing the stream finishes the request body
            // before the response is read.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request if nothing has yet, and blocks up to timeoutMs for
            // the reply.
            response.httpCode = connection.getResponseCode();
            // Codes below 400 are read from the normal stream and 400 or above from the error
            // stream, so a server error body still reaches the caller; for example a 500 with a
            // JSON body yields httpCode 500 and that JSON in data.
            InputStream in = response.httpCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // The error stream can be null when the server sent no body; data then becomes an
            // empty array, not null.
            if (in != null) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
            }
            response.data = buf.toByteArray();
            response.message = connection.getResponseMessage();
        } catch (Exception e) {
            // Any failure, including a timeout or an unknown host, lands here; data stays null and
            // httpCode keeps whatever was set before the failure.
            response.resultCode = -1;
            response.message = String.valueOf(e);
        }
        return response;
    }

    /**
     * Closes the connection unless keepAlive, and logs what the exchange cost.
     */
    void finish(boolean keepAlive) {
        // connection is null when send was never called or openConnection threw; keepAlive true
        // leaves the connection open for the caller to reuse.
        if (connection != null && !keepAlive) {
            connection.disconnect();
        }
        ErrorReporter.log(method + " " + url + " " + costTime + "ms");
    }
}
