/*
 * Parses an object query response into a count and a list of objects, each with an id, create and
 * update times and an optional latest location. parse reads a full response and first applies the
 * base status check. parseJson builds a result directly from a JSON object holding count and
 * objects, with no status. Both skip entries that fail to parse and keep the list null until the
 * first valid entry.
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

public class TrackObjectResult extends Result
{
    /**
     * The server's count, not the size of the list; skipped entries make the list shorter.
     */
    private int count;
    /**
     * Stays null when no entry parses, so callers must check for null before iterating.
     */
    private List<TrackObject> trackObjects;

    public static class TrackObject
    {
        private String objectId;

        private long createTime;

        private long updateTime;

        private TencentTrackLocation latestLocation;

        /**
         * Returns null for a null input or one without an id, so the caller skips it. A missing
         * latest_location still yields an object, whose location is null.
         */
        private static TrackObject parseTrackObject(JSONObject jsonObject)
        {
            if (jsonObject == null)
            {
                return null;
            }

            TrackObject trackObj = new TrackObject();
            // The null default makes an absent id come back null, which rejects the entry.
            trackObj.objectId = jsonObject.optString("id", null);
            if (trackObj.objectId == null)
            {
                return null;
            }

            // Times are kept as the server sends them; an absent key gives 0.
            trackObj.createTime = jsonObject.optLong("create_time");
            trackObj.updateTime = jsonObject.optLong("update_time");

            JSONObject locationJsonObj = jsonObject.optJSONObject("latest_location");
            if (locationJsonObj == null)
            {
                return trackObj;
            }

            trackObj.latestLocation = parseLocation(locationJsonObj);

            return trackObj;
        }

        /**
         * Latitude and longitude are required: if either is missing or not numeric, optDouble
         * gives NaN and this returns null. The other numeric fields are set only when present, and
         * loc_time defaults to -1.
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
            long timestamp = locationJsonObj.optLong("loc_time", -1);

            // For example, {"lat":39.9} without lng gives NaN for longitude, so no location is
            // built.
            if (Double.isNaN(latitude) || Double.isNaN(longitude))
            {
                return null;
            }

            trackLocation = new TrackLocation();
            trackLocation.latitude = latitude;
            trackLocation.longitude = longitude;
            trackLocation.time = timestamp;

            // On NaN the TrackLocation default stays in place for accuracy; bearing, speed and
            // altitude follow the same rule.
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

            // A provider of 1, or an absent provider, maps to the network provider; any other
            // value, such as 0 or 2, maps to GPS.
            if (locationJsonObj.optInt("provider", 1) == 1)
            {
                trackLocation.provider = LocationManager.NETWORK_PROVIDER;
            } else
            {
                trackLocation.provider = LocationManager.GPS_PROVIDER;
            }

            return trackLocation;
        }

        public long getCreateTime()
        {
            return createTime;
        }

        public String getId()
        {
            return objectId;
        }

        public TencentTrackLocation getLatestTrackLocation()
        {
            return latestLocation;
        }

        public long getUpdateTime()
        {
            return updateTime;
        }
    }

    @Override
    public void parse(JSONObject jsonObject)
    {
        super.parse(jsonObject);
        if (status != 0)
        {
            return;
        }

        // A count of 0 stops parsing even if an objects array is present.
        count = jsonObject.optInt("count", 0);
        if (count == 0)
        {
            return;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("objects");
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

                // Entries rejected by parseTrackObject are skipped, not stored as null.
                TrackObject trackObj = TrackObject.parseTrackObject(obj);
                if (trackObj == null)
                {
                    continue;
                }

                // The list is created lazily, so an objects array with no valid entries leaves it
                // null.
                if (trackObjects == null)
                {
                    trackObjects = new LinkedList<TrackObject>();
                }
                trackObjects.add(trackObj);
            } catch (JSONException e)
            {
                // A JSONException is reported and the loop moves on to the next element.
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Unlike parse, this checks no status and keeps scanning objects even when count is 0. It
     * returns null only for null input.
     */
    public static TrackObjectResult parseJson(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }

        TrackObjectResult queryObjResult = new TrackObjectResult();
        // For example, {"count":2,"objects":[{"id":"a"},{}]} yields a count of 2 and a one-element
        // list, because the second entry has no id.
        queryObjResult.count = jsonObject.optInt("count", 0);

        JSONArray jsonArray = jsonObject.optJSONArray("objects");
        if (jsonArray == null)
        {
            return queryObjResult;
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

                TrackObject trackObj = TrackObject.parseTrackObject(obj);
                if (trackObj == null)
                {
                    continue;
                }

                if (queryObjResult.trackObjects == null)
                {
                    queryObjResult.trackObjects = new LinkedList<TrackObject>();
                }
                queryObjResult.trackObjects.add(trackObj);
            } catch (JSONException e)
            {
                ErrorReporter.report(e);
            }
        }

        return queryObjResult;
    }

    public int getCount()
    {
        return count;
    }

    public List<TrackObject> getTrackObjects()
    {
        return trackObjects;
    }
}
