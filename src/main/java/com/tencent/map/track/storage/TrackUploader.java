/*
 * Takes the oldest items of a report channel queued by TrackDispatcher, posts them as one JSON
 * body and removes them from the queue only when the server answers HTTP 200. The queue is copied
 * and trimmed under the TrackDispatcher class lock, the same one its static synchronized methods
 * hold, while the network call runs outside the lock so dispatching is not blocked during the
 * upload.
 */
package com.tencent.map.track.storage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts up to batchSize items of one report channel to the endpoint and drops those the server took.
 */
final class TrackUploader {
    static void upload(String taskName, int batchSize, int interval, String endpoint, Map headers, Map extras,
                       boolean compress, int flag) {
        // A channel nothing was ever dispatched to has no rule, so there is nothing to send.
        TrackRule rule = TrackDispatcher.getTracker(taskName);
        if (rule == null) {
            return;
        }
        List<TrackRequest> batch;
        synchronized (TrackDispatcher.class) {
            // Copies at most batchSize items from the front; for example batchSize 50 with 120
            // queued sends the first 50, and batchSize 0 sends nothing.
            batch = new ArrayList<>(rule.items.subList(0, Math.min(batchSize, rule.items.size())));
        }
        if (batch.isEmpty()) {
            return;
        }
        try {
            // The extras form the base of the body, and "channel" and "items" are put afterwards,
            // so they replace extras with the same keys.
            JSONObject body = extras != null ? new JSONObject(extras) : new JSONObject();
            JSONArray items = new JSONArray();
            for (TrackRequest item : batch) {
                items.put(new JSONObject().put("coord_type", item.coordinateType).put("biz_type", item.bizType));
            }
            body.put("channel", taskName).put("items", items);
            // The caller's headers are added after the defaults, so they win on a clash, such as a
            // different Content-Type.
            Map<String, String> allHeaders = new HashMap<>(AppContextHolder.get().getHeaders());
            if (headers != null) {
                allHeaders.putAll(headers);
            }
            NetworkRequest request = NetworkRequest.create(endpoint, false, null, body.toString().getBytes("UTF-8"),
                    15000, NetUtils.getUserAgent(), false, allHeaders);
            // This runs on the calling thread and blocks for up to the 15 s timeout.
            NetworkResponse response = request.send();
            request.finish(false);
            // Any other outcome, a failed exchange or a code other than 200, leaves the batch
            // queued so the next upload sends it again.
            if (response.resultCode == 0 && response.httpCode == HttpURLConnection.HTTP_OK) {
                synchronized (TrackDispatcher.class) {
                    // Removal matches the sent item objects, so items dispatched while the request
                    // was in flight stay queued.
                    rule.items.removeAll(batch);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
