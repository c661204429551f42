/*
 * Builds, once per process, the fixed request headers that TrackEngine and TrackUploader send to
 * the track server. The headers are created in the private constructor and wrapped as
 * unmodifiable, so callers that need more headers copy the map first, as TrackUploader does.
 */
package com.tencent.map.track.storage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the network settings every SDK request is sent with: the default headers.
 */
final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private final Map<String, String> headers;

    private AppContextHolder() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json");
        // Read-only wrapping means callers that call put get an exception instead of changing the
        // headers of every later request.
        this.headers = Collections.unmodifiableMap(headers);
    }

    static AppContextHolder get() {
        return INSTANCE;
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
