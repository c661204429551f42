/*
 * Serializable holder for one request's host, path, key, timestamp and header map, read and
 * written through plain accessors. Only the key and header accessors are synchronized. The header
 * map is stored by reference.
 */
package com.tencent.map.track.storage;

import java.io.Serializable;
import java.util.Map;

public final class RequestData implements Serializable {
    private String  host;
    private String  path;
    private String  key;
    private long    time;
    private Map<String, String> headers;

    public final String getHost() {
        return host;
    }

    public final void setTime(final long time) {
        this.time = time;
    }

    public final void setHost(final String host) {
        this.host = host;
    }

    public final synchronized void setHeaders(final Map<String, String> headers) {
        this.headers = headers;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final long getTime() {
        return this.time;
    }

    public final synchronized void setKey(final String key) {
        this.key = key;
    }

    public final synchronized String getKey() {
        return this.key;
    }

    public final synchronized Map<String, String> getHeaders() {
        return headers;
    }
}
