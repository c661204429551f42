/*
 * Sends the SDK's one-off requests: three GET queries built from a Param's map and one POST that
 * uploads given locations. Each public method builds the URL from the server property, fills a
 * fresh result and calls send, which runs the exchange on the shared pool with the default headers
 * and a 15 s timeout, parses the JSON reply into the result and posts it to the main thread. The
 * class is a lazily created singleton and keeps no per-request state, so calls may overlap freely.
 */
package com.tencent.map.track.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.track.search.ResultListener;
import com.tencent.map.track.search.param.TrackMileageParam;
import com.tencent.map.track.search.param.TrackObjectParam;
import com.tencent.map.track.search.param.TrackParam;
import com.tencent.map.track.search.param.TrackUploadParam;
import com.tencent.map.track.search.result.Result;
import com.tencent.map.track.search.result.TrackMileageResult;
import com.tencent.map.track.search.result.TrackObjectResult;
import com.tencent.map.track.search.result.TrackResult;
import com.tencent.map.track.search.result.TrackUploadResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the track queries and direct uploads to the track server on the SDK's pool, parses each reply
 * into its result and hands it to the listener on the main thread.
 */
public final class TrackEngine {
    /** The system property naming the track server; UploadTask reads the same one. */
    public static final String SERVER_PROPERTY = "tencent.track.server";
    /**
     * Volatile so the double-checked locking in getInstance hands out a fully built engine.
     */
    private static volatile TrackEngine instance;
    /**
     * Bound to the main looper so every listener callback runs on the UI thread, whichever pool
     * thread did the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TrackEngine(Context context) {
        TrackUtils.init(context);
    }

    /**
     * Only the first call's context is used, to initialise TrackUtils; later contexts are ignored.
     */
    public static TrackEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackEngine.class) {
                if (instance == null) {
                    instance = new TrackEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * Read on every request, so changing the system property redirects all later calls; without
     * the property the built-in default is used.
     */
    static String serverUrl() {
        return System.getProperty(SERVER_PROPERTY, "https://track-upload.example");
    }

    /**
     * The query string keeps the order the Param put its entries in, since Param holds a
     * LinkedHashMap.
     */
    public void calcMileage(TrackMileageParam param, ResultListener<TrackMileageResult> listener) {
        send(serverUrl() + "/mileage" + query(param.getParams()), null, new TrackMileageResult(), listener);
    }

    public void getTrack(TrackParam param, ResultListener<TrackResult> listener) {
        send(serverUrl() + "/track" + query(param.getParams()), null, new TrackResult(), listener);
    }

    public void getTrackObject(TrackObjectParam param, ResultListener<TrackObjectResult> listener) {
        send(serverUrl() + "/object" + query(param.getParams()), null, new TrackObjectResult(), listener);
    }

    /**
     * Posts the locations in the body the periodic upload sends: {"locations": [TraceJsonBuilder JSON]}.
     */
    public void uploadLocation(TrackUploadParam param, ResultListener<TrackUploadResult> listener) {
        // A null list or null entries give an empty array, and the request is still sent.
        JSONArray locations = new JSONArray();
        if (param.getLocations() != null) {
            for (TencentLocation location : param.getLocations()) {
                if (location != null) {
                    // Direct uploads carry track id "0" and an empty trace tag, unlike the
                    // periodic upload, which takes both from the running config.
                    locations.put(new TraceJsonBuilder("0", param.getObjectId(), param.getServiceId(), "", location).toJson());
                }
            }
        }
        JsonPayload payload = new JsonPayload();
        payload.params.put("locations", locations);
        send(serverUrl() + "/collect", payload.toBytes(), new TrackUploadResult(), listener);
    }

    /**
     * Turns the map into "?k=v&k=v", URL-encoding key and value as UTF-8; for example {a=1,
     * b=null, c="x y"} becomes "?a=1&c=x+y", and an empty or all-null map gives "".
     */
    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value drops the whole pair, so an unset parameter is not sent.
            if (param.getValue() == null) {
                continue;
            }
            try {
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return query.toString();
    }

    /**
     * A reply that does not arrive or does not parse leaves the result's status at -1, with the reason
     * in its message.
     */
    private <T extends Result> void send(final String url, final byte[] body, final T result, final ResultListener<T> listener) {
        ThreadPools.getInstance().executor().execute(() -> {
            // Caches off, redirects not followed, a 15000 ms connect and read timeout, and a null
            // method so that a body means POST.
            NetworkRequest request = NetworkRequest.create(url, false, null, body, 15000, NetUtils.getUserAgent(),
                    false, AppContextHolder.get().getHeaders());
            long start = System.currentTimeMillis();
            NetworkResponse response = request.send();
            // The time covers connecting, sending and reading the whole reply, and finish logs it.
            request.costTime = System.currentTimeMillis() - start;
            request.finish(false);
            // The reply is parsed whatever its HTTP code, since error bodies are read too; only a
            // failed exchange or an empty body or "{}" skips parsing.
            if (response.resultCode == 0 && !NetUtils.isEmpty(response.data)) {
                try {
                    result.parse(new JSONObject(new String(response.data, "UTF-8")));
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    result.message = "bad reply: " + e.getMessage();
                }
            } else {
                // An exchange that happened but returned nothing gives "HTTP <code>", for example
                // "HTTP 404"; a failed exchange gives the exception text from NetworkResponse.
                result.message = response.resultCode == 0 ? "HTTP " + response.httpCode : response.message;
            }
            // With no listener the request still runs and its result is dropped.
            if (listener != null) {
                mainHandler.post(() -> listener.onGetResult(result));
            }
        });
    }
}
