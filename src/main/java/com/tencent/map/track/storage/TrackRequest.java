package com.tencent.map.track.storage;

/**
 * One item queued on a report channel by TrackDispatcher.
 */
public class TrackRequest {
    /**
     * Both are set by TrackDispatcher.dispatch, which overwrites earlier values.
     */
    public int coordinateType;
    public int bizType;
}
