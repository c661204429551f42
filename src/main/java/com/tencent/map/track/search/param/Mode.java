package com.tencent.map.track.search.param;

/**
 * How the gaps between the recorded points are filled: along a route for driving, riding or walking,
 * or by a straight line. The constant's name is sent as the value.
 */
public enum Mode {
    driving,
    riding,
    walking,
    /**
     * Renaming any constant changes the string the server receives.
     */
    straight
}
