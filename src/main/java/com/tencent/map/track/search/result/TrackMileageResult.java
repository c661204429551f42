/*
 * Holds the mileage from a search response, read from the result object's corrected distance only
 * when the status is 0.
 */
package com.tencent.map.track.search.result;

import org.json.JSONObject;

public class TrackMileageResult extends Result
{
    private double distance;

    /**
     * @return 轨迹里程。
     */
    public double getDistance()
    {
        return distance;
    }

    @Override
    public void parse(JSONObject jsonObject)
    {
        super.parse(jsonObject);
        if (status != 0)
        {
            return;
        }

        JSONObject resultObject = jsonObject.optJSONObject("result");
        if (resultObject == null)
        {
            return;
        }

        // The distance stays 0 when the status is nonzero, the result object is missing or the key
        // is absent; for example, {"status":0,"result":{}} gives 0.
        distance = resultObject.optDouble("correct_distance", 0);
    }
}
