/*
 * Declares a marker interface with no methods or constants.
 */
package com.tencent.map.track.storage;

public interface TrackMarker {
}
