/*
 * Exception type carrying only an error message, passed up to BaseTrackException.
 */
package com.tencent.map.track.storage;

public final class TrackException extends BaseTrackException {

    public TrackException(String errorMsg) {
        super(errorMsg);
    }

}
