/*
 * Runs one track session at a time: startTrack builds a LocationCache whose looper thread receives
 * the location callbacks and a self-reposting timer that runs UploadCheckTask every second, and
 * registers for location updates. Each fix is turned into a JSON line and written to the cache;
 * UploadManager's CachedLocations handler later drains the cache into upload payloads. startTrack
 * and stopTrack are synchronized and share their teardown in stopCollecting; the location
 * callbacks only read the volatile config, so setting it to null stops new fixes from being
 * handled. The state and config are also stored through TrackConfigHelper, and status and fixes
 * are reported to the ITrackListener.
 */
package com.tencent.map.track.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.track.ITrackListener;
import com.tencent.map.track.TencentTrackClient;
import com.tencent.map.track.TencentTrackConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The collecting engine of TencentTrackService: it takes the locations of the location SDK on the
 * cache's thread, filters them (LocationFilter, when the config asks to reduce noise), caches them as
 * upload JSON (LocationCache) and uploads the cache on the config's interval (UploadManager).
 */
public class TrackManager implements TencentLocationListener {
    /**
     * Delay in milliseconds between upload checks; the actual upload interval is the config's and
     * is left to UploadManager.
     */
    private static final long CHECK_PERIOD = 1000;
    private final Context context;
    /**
     * Volatile because onLocationChanged reads it on the cache's thread while start and stop
     * change it under the lock; null means no session is running.
     */
    private volatile TencentTrackConfig config;
    private volatile ITrackListener listener;
    private LocationCache cache;
    private Handler handler;
    private UploadManager uploader;
    private Runnable uploadCheck;

    public TrackManager(Context appContext) {
        this.context = appContext;
        TrackUtils.init(appContext);
    }

    /**
     * Starts, or restarts with this config; a null listener keeps the one given before.
     */
    public synchronized void startTrack(TencentTrackConfig config, ITrackListener listener) {
        // Stored before the config check so that even the failure for a null config reaches the
        // new listener.
        if (listener != null) {
            this.listener = listener;
        }
        if (config == null) {
            notifyStatus(TencentTrackClient.TRACK_STATE_FAIL, "TencentTrackConfig is null");
            return;
        }
        // A running session is torn down first, so a restart never leaves two location
        // registrations or timers behind.
        if (this.config != null) {
            stopCollecting();
        }
        // Every start gets a new cache, handler and uploader; the old ones belong to the session
        // just stopped.
        cache = new LocationCache(config);
        Looper looper = cache.getLooper();
        handler = new Handler(looper);
        uploader = new UploadManager(config.getUploadInterval());
        // The "location" handler is what makes UploadManager's payload carry the cached fixes.
        uploader.handlers.put("location", new CachedLocations(cache));
        final UploadCheckTask check = new UploadCheckTask(uploader);
        final Handler tick = handler;
        // The runnable posts itself again after every check, so it keeps running each second until
        // stopCollecting removes it from the handler.
        uploadCheck = new Runnable() {
            @Override
            public void run() {
                check.run();
                tick.postDelayed(this, CHECK_PERIOD);
            }
        };
        // Set before requesting updates so that a fix delivered right away is not ignored as if
        // the session were stopped.
        this.config = config;
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(config.getLocationInterval())
                .setAllowGPS(config.getLocationMode() == TencentTrackConfig.LocationMode.High_Accuracy.ordinal())
                .setRequestLevel(0);
        // Passing the cache's looper makes the location SDK deliver onLocationChanged on that
        // thread, where the cache is written.
        int error = TencentLocationManager.getInstance(context).requestLocationUpdates(request, this, looper);
        if (error != TencentLocation.ERROR_OK) {
            // On failure the cache and uploader just built are torn down and the stored state
            // becomes failed, so the receivers do not restart this config.
            stopCollecting();
            this.config = null;
            TrackConfigHelper.setTrackState(context, TencentTrackClient.TRACK_STATE_FAIL);
            notifyStatus(TencentTrackClient.TRACK_STATE_FAIL, "no location: check the location permission and providers");
            return;
        }
        // The timer starts only after registration succeeded, so a failed start never runs an
        // upload check.
        handler.postDelayed(uploadCheck, CHECK_PERIOD);
        // Saved only on success, which keeps the last config that actually started available for a
        // restart.
        TrackConfigHelper.saveTrackConfig(context, config);
        TrackConfigHelper.setTrackState(context, TencentTrackClient.TRACK_STATE_START);
        notifyStatus(TencentTrackClient.TRACK_STATE_START, "start track success");
    }

    public synchronized void stopTrack() {
        // Without a running session only the stored state and the notification change, so stopping
        // twice is harmless.
        if (config != null) {
            stopCollecting();
            config = null;
        }
        TrackConfigHelper.setTrackState(context, TencentTrackClient.TRACK_STATE_STOP);
        notifyStatus(TencentTrackClient.TRACK_STATE_STOP, "stop track success");
    }

    /**
     * Stops the updates and the timer, then uploads what is cached once the queued writes are done.
     */
    private void stopCollecting() {
        TencentLocationManager.getInstance(context).removeUpdates(this);
        handler.removeCallbacks(uploadCheck);
        // Captured in a local because a restart replaces the uploader field before the posted
        // runnable runs; the final upload must use the old session's uploader and cache.
        final UploadManager last = uploader;
        // Posted on the cache's handler so it runs behind anything already queued on that looper;
        // the upload itself is handed to the pool and does not run on the looper thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                UploadManager.setTriggerType(1);
                ThreadPools.getInstance().executor().execute(last.uploadTask);
            }
        });
        cache.quitThread();
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Each field is read once into a local so that a concurrent stop or restart cannot change
        // them halfway through this callback.
        TencentTrackConfig config = this.config;
        LocationCache cache = this.cache;
        if (config == null) {
            return;
        }
        // A failed fix is reported to the listener but nothing is cached.
        if (error != TencentLocation.ERROR_OK || location == null) {
            notifyLocation(null, TencentTrackClient.TRACK_STATE_FAIL, reason);
            return;
        }
        // With noise reduction the filter may reject the fix by returning null, which is then
        // dropped silently; without it every good fix is kept.
        TrackLocation trackLocation = config.isReduceNoise() ? LocationFilter.filter(location) : new TrackLocation(location);
        if (trackLocation == null) {
            return;
        }
        JSONObject json = new TraceJsonBuilder(config.getTrackId(), config.getObjectId(), config.getServiceId(),
                config.getTraceTag(), new Fix(trackLocation)).toJson();
        // One JSON object per line, ended by a newline, which is the format CachedLocations splits
        // on when it builds the payload.
        cache.write((json + "\n").getBytes(StandardCharsets.UTF_8));
        notifyLocation(trackLocation, TencentTrackClient.TRACK_STATE_START, "success");
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        ErrorReporter.log("location status " + name + " " + status + " " + desc);
    }

    private void notifyStatus(int state, String msg) {
        ITrackListener listener = this.listener;
        try {
            if (listener != null) {
                listener.onTrackStatusChanged(state, msg);
            }
        } catch (RemoteException e) {
            // A listener whose call throws RemoteException is dropped, so later notifications skip
            // it until a new one is given to startTrack.
            this.listener = null;
        }
    }

    private void notifyLocation(TrackLocation location, int status, String msg) {
        ITrackListener listener = this.listener;
        try {
            if (listener != null) {
                listener.onTrackLocationChanged(location, status, msg);
            }
        } catch (RemoteException e) {
            this.listener = null;
        }
    }

    /**
     * The cached lines go out as {"locations": [...]}; a batch stays pending, and goes out again with
     * the next one, until the server answers status 0.
     */
    private static class CachedLocations implements PayloadWriter {
        private final LocationCache cache;
        private byte[] pending;

        CachedLocations(LocationCache cache) {
            this.cache = cache;
        }

        @Override
        public synchronized void buildPayload(JsonPayload payload) {
            // Reading the cache takes its lines out of it, so each fix enters pending once and is
            // then kept only here until it is acknowledged.
            byte[] cached = cache.readCache();
            if (cached != null && cached.length > 0) {
                // Unacknowledged bytes come first; for example batch A not acknowledged, then
                // batch B read, gives pending A then B, and both are sent.
                pending = pending == null ? cached : ByteUtils.concat(pending, cached);
            }
            if (pending == null) {
                return;
            }
            JSONArray locations = new JSONArray();
            // Lines that do not parse are reported and left out of this payload but stay in
            // pending, since only a status 0 reply clears it.
            for (String line : new String(pending, StandardCharsets.UTF_8).split("\n")) {
                try {
                    if (!line.isEmpty()) {
                        locations.put(new JSONObject(line));
                    }
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            }
            // With no valid line the payload gets no "locations" key at all rather than an empty
            // array.
            if (locations.length() > 0) {
                payload.params.put("locations", locations);
            }
        }

        @Override
        public synchronized void handleResponse(JSONObject response) {
            // A reply without status counts as -1, so the batch is kept and sent again; status 0
            // clears all of pending, including lines that were skipped.
            if (response.optInt("status", -1) == 0) {
                pending = null;
            }
        }
    }

    /**
     * A filtered TrackLocation seen as the TencentLocation that TraceJsonBuilder reads.
     */
    private static class Fix implements TencentLocation {
        private final TrackLocation location;

        Fix(TrackLocation location) {
            this.location = location;
        }

        @Override public double getLatitude() { return location.getLatitude(); }
        @Override public double getLongitude() { return location.getLongitude(); }
        @Override public double getAltitude() { return location.getAltitude(); }
        @Override public float getAccuracy() { return location.getAccuracy(); }
        @Override public float getBearing() { return location.getBearing(); }
        @Override public float getSpeed() { return location.getSpeed(); }
        @Override public long getTime() { return location.getTime(); }
        @Override public long getElapsedRealtime() { return location.getElapsedRealtime(); }
        @Override public String getProvider() { return location.getProvider(); }
        @Override public int getCoordinateType() { return location.getCoordinateType(); }
        @Override public double getDirection() { return location.getDirection(); }
        @Override public int getGPSRssi() { return location.getGPSRssi(); }
        @Override public int isMockGps() { return location.isMockGps(); }
        @Override public Integer getAreaStat() { return location.getAreaStat(); }
        /**
         * The address and city are always empty, because a TrackLocation has no such fields here.
         */
        @Override public String getAddress() { return ""; }
        @Override public String getCity() { return ""; }
    }
}
