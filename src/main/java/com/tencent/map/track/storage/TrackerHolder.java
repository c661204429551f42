package com.tencent.map.track.storage;

/**
 * Static entry points that forward tracker lookup and data dispatch to TrackDispatcher. The
 * eagerly created singleton holds no state of its own.
 */
public final class TrackerHolder {

    private static TrackerHolder instance = new TrackerHolder();

    public static TrackerHolder getInstance() {
        return instance;
    }

    public static TrackRule getTracker(String toKey) {
        // Whatever TrackDispatcher returns for the key is passed back unchanged.
        return TrackDispatcher.getTracker(toKey);
    }

    public static void dispatch(String channel, TrackRequest data, int coordinateType, int bizType) {
        // All four arguments are passed through unchanged, with no checks here.
        TrackDispatcher.dispatch(channel, data, coordinateType, bizType);
    }

}
