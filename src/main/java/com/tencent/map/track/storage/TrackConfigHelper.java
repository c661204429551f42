/*
 * Persists the tracking state and the last started TencentTrackConfig in preferences so they
 * outlive the process. TrackManager writes both on start, stop and failure; the receivers read
 * them back to restart a track. The config is stored as JSON and rebuilt by replaying its fields
 * into a Parcel, so the JSON keys, the write order below and TencentTrackConfig's Parcel
 * constructor must change together.
 */
package com.tencent.map.track.storage;

import android.content.Context;
import android.os.Parcel;

import com.tencent.map.track.TencentTrackConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the track state (1 = tracking on) and the last started config, so the receivers can restart
 * a track after a reboot or a kill.
 */
public final class TrackConfigHelper {
    private static final String KEY_STATE = "track_state";
    private static final String KEY_CONFIG = "track_config";

    /**
     * Returns 0 when no state was ever stored.
     */
    public static int getTrackState(Context context) {
        return PrefsHelper.getInt(context, KEY_STATE, 0);
    }

    static void setTrackState(Context context, int state) {
        PrefsHelper.putInt(context, KEY_STATE, state);
    }

    /**
     * Any field added to TencentTrackConfig must be added here and in getTrackConfig, or a
     * restarted track comes back without it.
     */
    static void saveTrackConfig(Context context, TencentTrackConfig config) {
        try {
            JSONObject json = new JSONObject()
                    .put("trackId", config.getTrackId())
                    .put("objectId", config.getObjectId())
                    .put("serviceId", config.getServiceId())
                    .put("traceTag", config.getTraceTag())
                    .put("locationMode", config.getLocationMode())
                    .put("locationInterval", config.getLocationInterval())
                    .put("uploadInterval", config.getUploadInterval())
                    .put("maxCacheSize", config.getMaxCacheSize())
                    .put("reduceNoise", config.isReduceNoise());
            PrefsHelper.putString(context, KEY_CONFIG, json.toString());
        } catch (JSONException e) {
            // On failure nothing is written, so the config saved by an earlier start stays in
            // place.
            ErrorReporter.report(e);
        }
    }

    /**
     * Null when no config was stored. The fields go back through the config's Parcel constructor,
     * in the order writeToParcel writes them.
     */
    public static TencentTrackConfig getTrackConfig(Context context) {
        String stored = PrefsHelper.getString(context, KEY_CONFIG, null);
        if (stored == null) {
            return null;
        }
        // Parcel.obtain takes a parcel from the platform pool; the finally block returns it after
        // the constructor has read it.
        Parcel parcel = Parcel.obtain();
        try {
            JSONObject json = new JSONObject(stored);
            // getString and friends throw JSONException when a key is missing, for example in a
            // config saved before a field existed, and the method then returns null.
            parcel.writeString(json.getString("trackId"));
            parcel.writeString(json.getString("objectId"));
            parcel.writeString(json.getString("serviceId"));
            parcel.writeString(json.getString("traceTag"));
            parcel.writeInt(json.getInt("locationMode"));
            parcel.writeLong(json.getLong("locationInterval"));
            parcel.writeLong(json.getLong("uploadInterval"));
            parcel.writeInt(json.getInt("maxCacheSize"));
            // The boolean travels as an int, 1 for true and 0 for false.
            parcel.writeInt(json.getBoolean("reduceNoise") ? 1 : 0);
            // Rewinding to the start is needed because the writes left the position at the end,
            // where the constructor would read nothing.
            parcel.setDataPosition(0);
            return new TencentTrackConfig(parcel);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
