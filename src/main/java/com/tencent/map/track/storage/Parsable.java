package com.tencent.map.track.storage;

import org.json.JSONObject;

/**
 * A result filled from the JSON reply of a track query.
 */
public interface Parsable {
    /**
     * Implementations fill themselves from the given object.
     */
    void parse(JSONObject data);
}
