/*
 * Logger that discards every message and ignores any logger passed to setLogger.
 */
package com.tencent.map.track.storage;

public class NoOpLogger implements TrackLogger {
    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {

    }

    public void setLogger(TrackLogger logger){

    }
}
