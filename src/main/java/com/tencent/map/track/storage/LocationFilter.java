/*
 * Smooths a stream of locations through a three-point window kept in one static list shared by all
 * callers. filter appends each new point, dropping the oldest once three are held, and then judges
 * the middle point. It keeps that point as is when accuracy is under 15, replaces it with the
 * average of its neighbours when accuracy is over 75, and otherwise lets filterByAngle decide.
 */
package com.tencent.map.track.storage;

import com.tencent.map.geolocation.TencentLocation;

import java.util.LinkedList;
import java.util.List;

public class LocationFilter {

    private static List<TrackLocation> recentLocations = new LinkedList<TrackLocation>();

    /**
     * Keeps the last three locations and returns the smoothed middle one,
     * or null while fewer than three have been seen.
     */
    public static TrackLocation filter(TencentLocation original) {

        if (original == null)
            return null;

        TrackLocation currentLoc = new TrackLocation(original);
        if (recentLocations.size() < 2) {
            recentLocations.add(currentLoc);
            return null;
        } else if (recentLocations.size() == 2) {
            recentLocations.add(currentLoc);
        } else {
            recentLocations.remove(0);
            recentLocations.add(currentLoc);
        }

        TrackLocation midLoc = recentLocations.get(1);
        if (midLoc.getAccuracy() < 15) {
            return midLoc;
        } else if (midLoc.getAccuracy() > 75) {
            return midpoint(recentLocations.get(0), midLoc, recentLocations.get(2));
        } else {
            return filterByAngle(recentLocations.get(0), midLoc, recentLocations.get(2));
        }
    }

    /**
     * Both vectors run from the middle point to a neighbour, and atan2 of their cross and dot
     * products gives the signed angle in degrees, within -180 to 180. For example, first (-1,0),
     * middle (0,0) and last (1,0) give cross 0, dot -1 and angle 180, so the middle point is kept.
     */
    private static TrackLocation filterByAngle(TrackLocation first, TrackLocation middle, TrackLocation last) {
        double x1 = first.getLongitude() - middle.getLongitude();
        double y1 = first.getLatitude() - middle.getLatitude();
        double x2 = last.getLongitude() - middle.getLongitude();
        double y2 = last.getLatitude() - middle.getLatitude();
        double cross = x1 * y2 - x2 * y1;
        double dot = x1 * x2 + y1 * y2;
        double angle = Math.atan2(cross, dot) * (180 / Math.PI);
        if (angle > 120 && angle < 240)
            return middle;
        else
            return midpoint(first, middle, last);
    }

    private static TrackLocation midpoint(TrackLocation first, TrackLocation middle, TrackLocation last) {
        if (middle == null)
            return null;
        if (first == null || last == null)
            return middle;

        // The copy keeps the middle point's other fields and takes only the averaged latitude and
        // longitude.
        TrackLocation mid = middle.copy();
        mid.setCoordinate((first.getLatitude() + last.getLatitude()) / 2, (first.getLongitude() + last.getLongitude()) / 2);
        return mid;
    }

}
