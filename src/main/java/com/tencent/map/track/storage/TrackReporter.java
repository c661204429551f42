/*
 * Logs a start line at DEBUG that includes the given app description.
 */
package com.tencent.map.track.storage;

final class TrackReporter {
    static void report(String appInfo) {
        ErrorReporter.log("started in " + appInfo);
    }
}
