/*
 * Routes SDK logging through one replaceable TrackLogger, with warnings for throwables and debug
 * lines for plain messages. The default logger writes to Logcat.
 */
package com.tencent.map.track.storage;

import android.util.Log;

/**
 * Logs the SDK's errors and messages under the tag "TencentTrack".
 */
public final class ErrorReporter {
    private static final String TAG = "TencentTrack";
    /**
     * Package-visible and not final, so code in this package can swap in another sink; a
     * throwable's stack trace is appended to the message after a newline.
     */
    static TrackLogger logger = new TrackLogger() {
        @Override
        public void log(int priority, String tag, String msg, Throwable tr) {
            Log.println(priority, tag, tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr));
        }
    };

    public static void report(Throwable e) {
        // String.valueOf gives the exception's class and message, or "null" when e is null.
        logger.log(Log.WARN, TAG, String.valueOf(e), e);
    }

    public static void log(String msg) {
        logger.log(Log.DEBUG, TAG, msg, null);
    }
}
