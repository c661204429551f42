/*
 * Parses a track query response into a point count and a list of locations found under the track
 * object. parse checks the base status, then reads track.count and track.points. Each point
 * becomes a TrackLocation, and points without valid coordinates are skipped.
 */
package com.tencent.map.track.search.result;

import android.location.LocationManager;

import com.tencent.map.track.TencentTrackLocation;
import com.tencent.map.track.storage.ErrorReporter;
import com.tencent.map.track.storage.TrackLocation;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackResult extends Result
{
    private int count;
    /**
     * Null until the first valid point is added, and it may be shorter than count when points are
     * skipped.
     */
    private List<TencentTrackLocation> points;

    /**
     * Builds locations the same way as TrackObjectResult's parser, except that the timestamp comes
     * from create_time, defaulting to -1.
     */
    private static TencentTrackLocation parseLocation(JSONObject locationJsonObj)
    {
        TrackLocation trackLocation = null;
        if (locationJsonObj == null)
        {
            return null;
        }

        double latitude = locationJsonObj.optDouble("lat");
        double longitude = locationJsonObj.optDouble("lng");
        long timestamp = locationJsonObj.optLong("create_time", -1);

        // A missing or non-numeric lat or lng gives NaN, so the point is dropped.
        if (Double.isNaN(latitude) || Double.isNaN(longitude))
        {
            return null;
        }

        trackLocation = new TrackLocation();
        trackLocation.latitude = latitude;
        trackLocation.longitude = longitude;
        trackLocation.time = timestamp;

        // Optional fields keep their TrackLocation defaults when absent, since optDouble then
        // returns NaN.
        double accuracy = locationJsonObj.optDouble("accuracy");
        if (!Double.isNaN(accuracy))
        {
            trackLocation.accuracy = (float) accuracy;
        }

        double bearing = locationJsonObj.optDouble("bearing");
        if (!Double.isNaN(bearing))
        {
            trackLocation.bearing = (float) bearing;
        }

        double speed = locationJsonObj.optDouble("speed");
        if (!Double.isNaN(speed))
        {
            trackLocation.speed = (float) speed;
        }

        double altitude = locationJsonObj.optDouble("altitude");
        if (!Double.isNaN(altitude))
        {
            trackLocation.altitude = altitude;
        }

        // A provider of 1, or an absent provider, means network; any other value means GPS.
        if (locationJsonObj.optInt("provider", 1) == 1)
        {
            trackLocation.provider = LocationManager.NETWORK_PROVIDER;
        } else
        {
            trackLocation.provider = LocationManager.GPS_PROVIDER;
        }

        return trackLocation;
    }

    public int getCount()
    {
        return count;
    }

    public List<TencentTrackLocation> getPoints()
    {
        return points;
    }

    @Override
    public void parse(JSONObject jsonObject)
    {
        super.parse(jsonObject);
        if (status != 0)
        {
            return;
        }

        // count and points sit inside the track object, not at the top level; without that object
        // nothing more is read.
        JSONObject trackJsonObj = jsonObject.optJSONObject("track");
        if (trackJsonObj == null)
        {
            return;
        }

        count = trackJsonObj.optInt("count", 0);
        // A zero count ends parsing even if points are present, leaving points null.
        if (count == 0)
        {
            return;
        }

        JSONArray jsonArray = trackJsonObj.optJSONArray("points");
        if (jsonArray == null)
        {
            return;
        }

        int len = jsonArray.length();
        for (int i = 0; i < len; i++)
        {
            try
            {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                if (obj == null)
                {
                    continue;
                }

                // For example, points [{"lat":1,"lng":2},{"lat":3}] yields one location, because
                // the second lacks lng.
                TencentTrackLocation location = parseLocation(obj);
                if (location == null)
                {
                    continue;
                }

                if (points == null)
                {
                    points = new LinkedList<TencentTrackLocation>();
                }
                points.add(location);
            } catch (JSONException e)
            {
                // A reported error skips only the current element.
                ErrorReporter.report(e);
            }
        }
    }
}
