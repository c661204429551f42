package com.tencent.map.track.storage;

import org.json.JSONObject;

/**
 * One source of upload content: it adds its part to the payload and reads the server's reply.
 */
public interface PayloadWriter {
    /**
     * May leave the payload untouched when there is nothing to send.
     */
    void buildPayload(JsonPayload payload);

    void handleResponse(JSONObject response);
}
