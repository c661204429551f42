/*
 * Collects key/value parameters and serializes them as one JSON object to bytes.
 */
package com.tencent.map.track.storage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class JsonPayload {

    public Map<String, Object> params = new HashMap<String, Object>();

    public final byte[] toBytes() {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (Exception ignore) {
            }
        }
        // getBytes() without arguments uses the platform default charset.
        return jsonObject.toString().getBytes();
    }
}
