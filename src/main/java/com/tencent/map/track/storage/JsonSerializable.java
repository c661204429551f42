/*
 * A type that can render itself as an org.json JSONObject.
 */
package com.tencent.map.track.storage;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
