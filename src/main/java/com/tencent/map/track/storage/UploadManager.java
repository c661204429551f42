package com.tencent.map.track.storage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The periodic uploader of one track: its handlers fill the payload that uploadTask posts, and
 * UploadCheckTask runs uploadTask once the interval for the last result has passed.
 */
final class UploadManager {
    /** After a failed upload the next one waits at least this long. */
    private static final int RETRY_INTERVAL = 10000;
    static int maxRetries = 3;
    /** 1: a flush on stop; 2: the timer. */
    static volatile int triggerType;
    volatile boolean uploading;
    final Map<String, PayloadWriter> handlers = new LinkedHashMap<>();
    final Runnable uploadTask = new UploadTask(this);
    private final Map<String, UploadState> states = new HashMap<>();
    private final int interval;

    UploadManager(long interval) {
        // interval must fit in an int, since the cast keeps only the low 32 bits.
        this.interval = (int) interval;
    }

    static void setTriggerType(int type) {
        triggerType = type;
    }

    /**
     * Synchronized so that callers asking for the same key share one state. A state is created on
     * first request.
     */
    synchronized UploadState getState(String key) {
        UploadState state = states.get(key);
        if (state == null) {
            state = new UploadState();
            states.put(key, state);
        }
        return state;
    }

    int getInterval(int lastResult) {
        // Any non-zero lastResult counts as a failure. With interval 5000 a failure waits 10000;
        // with interval 30000 it still waits 30000.
        return lastResult == 0 ? interval : Math.max(interval, RETRY_INTERVAL);
    }

    void reset() {
        // triggerType is static, so this clears it for every manager.
        triggerType = 0;
    }

    static final class UploadState {
        long lastTime;
        int lastResult;
    }
}
