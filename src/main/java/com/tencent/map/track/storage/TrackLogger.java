/*
 * A log sink that ErrorReporter sends every message and throwable through.
 */
package com.tencent.map.track.storage;

public interface TrackLogger {
    void log(int priority, String tag, String msg, Throwable tr);
}
