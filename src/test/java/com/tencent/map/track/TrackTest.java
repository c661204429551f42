/*
 * Drives the track client end to end under Robolectric. Each test gets a newly started
 * TrackServer, a reset library, a service instance wired in for binding, and a new client. Fixes
 * are injected through the shadow LocationManager while the main looper's clock is moved by hand.
 * What reached the server is read back through the client's own query methods. Waits poll the main
 * looper under a ten-second wall-clock limit, and tearDown stops the track in every service bound
 * during the test before stopping the server.
 */
package com.tencent.map.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.map.geolocation.DeviceLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.track.immortal.receiver.BatteryChangeBroadcast;
import com.tencent.map.track.immortal.receiver.TimeTickBroadcast;
import com.tencent.map.track.immortal.service.TencentTrackJobService;
import com.tencent.map.track.search.ResultListener;
import com.tencent.map.track.search.param.Mode;
import com.tencent.map.track.search.param.TrackMileageParam;
import com.tencent.map.track.search.param.TrackObjectParam;
import com.tencent.map.track.search.param.TrackParam;
import com.tencent.map.track.search.param.TrackUploadParam;
import com.tencent.map.track.search.result.Result;
import com.tencent.map.track.search.result.TrackMileageResult;
import com.tencent.map.track.search.result.TrackObjectResult;
import com.tencent.map.track.search.result.TrackResult;
import com.tencent.map.track.search.result.TrackUploadResult;
import com.tencent.map.track.service.ITencentTrackService;
import com.tencent.map.track.service.TencentTrackService;
import com.tencent.map.track.storage.AppInfo;
import com.tencent.map.track.storage.LocationFilter;
import com.tencent.map.track.storage.PrefsHelper;
import com.tencent.map.track.storage.TrackEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import trackserver.TrackServer;

/**
 * The location-track library run against the track-server replacement: the service collects the location
 * stand-in's fixes, filters, caches and uploads them; the queries answer from what was uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Every config and query here uses these two ids, so all uploads and reads concern the same
     * object on the server.
     */
    static final String SERVICE = "svc1";
    static final String OBJECT = "car1";
    /** Collect times of the simulated fixes (ms). */
    static final long T0 = 1700000000000L;

    private TrackServer server;
    private Application app;
    private TencentTrackClient client;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty Recorder.
     */
    private final Recorder listener = new Recorder();
    /**
     * Each service made by bindService during a test, kept so tearDown can stop its track;
     * theReceiversRestartAStartedTrack adds two more to the one from setUp.
     */
    private final List<TencentTrackService> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started anew for each test, so no points carry over from one test to the next.
        server = TrackServer.start(0);
        // Set before the library is reset and before the client is made; tearDown clears it again.
        System.setProperty("tencent.track.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // Must come before bindService and getInstance; otherwise the service and client made next
        // would find singletons holding the previous test's context.
        resetLibrary();
        services.add(bindService(app));
        client = TencentTrackClient.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stops tracking in every service through its binder, so no collecting goes on after the
        // server is gone; the server is stopped only afterwards.
        for (TencentTrackService service : services) {
            ((ITencentTrackService) service.onBind(null)).stopTrack();
        }
        server.stop();
        System.clearProperty("tencent.track.server");
    }

    /** Robolectric keeps statics between tests: the library's singletons still hold the last test's context. */
    static void resetLibrary() throws Exception {
        // Nulling the private instance fields through reflection makes the next getInstance calls
        // build new objects with the current application.
        setStatic(TencentTrackClient.class, "instance", null);
        setStatic(TrackEngine.class, "instance", null);
        setStatic(PrefsHelper.class, "prefs", null);
        setStatic(TencentLocationManager.class, "instance", null);
        // TrackUtils is not visible from this package, so it is looked up by name, and its loaded
        // flag is set back to false.
        setStatic(Class.forName("com.tencent.map.track.storage.TrackUtils"), "loaded", false);
        AppInfo.context = null;
        ((List<?>) getStatic(LocationFilter.class, "recentLocations")).clear();
    }

    /** Robolectric creates no bound service: make one and give its binder to bindService; location is allowed. */
    static TencentTrackService bindService(Application app) {
        // The location permissions are granted on the application before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // create() runs the service's onCreate on this thread; the service is not started through
        // an intent here.
        TencentTrackService service = Robolectric.buildService(TencentTrackService.class).create().get();
        // Robolectric hands this binder to any bindService call for that component. A later call
        // for the same component replaces it, which is how the restart test reaches a new service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TencentTrackService.class),
                service.onBind(null));
        return service;
    }

    /**
     * Asks for a fix every 1000 ms and an upload every 5000 ms; denoise switches on the filter
     * that the startTrack test depends on.
     */
    static TencentTrackConfig config(boolean denoise) {
        return new TencentTrackConfig.Builder().serviceId(SERVICE).objectId(OBJECT).locationInterval(1000)
                .uploadInterval(5000).denoiseEnabled(denoise).build();
    }

    /** One fix from the device's GPS, one second after the last, at collect time T0 + i s. */
    static void fix(int i, double lat, double lng) {
        // Advances the clock 1100 ms first, more than the 1000 ms location interval, so
        // consecutive fixes are spaced as the config asks.
        advance(1100);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        // The collect time is fixed by i, not by the clock; fix(3, ...) is stamped T0 + 3000
        // however much time has passed.
        location.setTime(T0 + i * 1000L);
        // The elapsed-realtime stamp follows the looper clock after the advance.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Delivered through the shadow LocationManager to the listeners the service has
        // registered.
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Builds a point for direct upload, with no accuracy set and two empty strings passed to
     * DeviceLocation as given; no looper runs.
     */
    static TencentLocation location(int i, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(T0 + i * 1000L);
        return new DeviceLocation(location, "", "");
    }

    /** Moves the clock on: the main looper's tasks run, and the cache thread's upload check comes due. */
    static void advance(long ms) {
        // Runs only what falls due on the main looper within that span; threads other than the
        // main one are not moved by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (where results and bindings arrive) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // The limit is wall-clock time, not the looper's clock, so a condition that never holds
        // fails after about ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The looper is idled on every pass because results and bind notifications are posted
            // there; the 20 ms sleep gives other threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls a query and waits for its result on the main looper. */
    static <T extends Result> T await(Consumer<ResultListener<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        // result::set is the listener, so the result the client passes is stored, and waitUntil
        // stops once it is non-null.
        call.accept(result::set);
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** The server's points for the object between T0 and T0 + 1 h. */
    private TrackResult track() {
        // The window is one hour (3,600,000 ms) from T0, which covers every collect time used in
        // these tests.
        return await(l -> client.getTrack(new TrackParam(SERVICE, OBJECT, T0, T0 + 3600000), l));
    }

    private TrackUploadResult upload(TencentLocation... locations) {
        return await(l -> client.uploadLocation(new TrackUploadParam(SERVICE, OBJECT, Arrays.asList(locations)), l));
    }

    private int points() {
        return track().getCount();
    }

    /** Moves the clock on a second at a time (the fixes reach the cache thread on their own time) until n are uploaded. */
    private void waitForUpload(int n) {
        // Each pass moves the clock one second and queries the server. The wait stops only when
        // the count equals n exactly, so an overshoot runs into the timeout.
        waitUntil(() -> {
            advance(1000);
            return points() == n;
        });
    }

    private void startTracking(boolean denoise) {
        client.prepare(listener);
        // startTrack is called only after the binding has come back;
        // destroyUnbindsAndStopsTheService shows that an unbound client only reports status -1.
        waitUntil(() -> listener.bound);
        client.startTrack(config(denoise));
    }

    @Test
    public void prepareStartsAndBindsTheService() {
        client.prepare(listener);
        waitUntil(() -> listener.bound);
        // prepare both starts the service and binds it; the start shows up as the next started
        // service.
        assertEquals(TencentTrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(w.broadcastReceiver.getClass());
        }
        // Other receivers may also be registered; only these two are required.
        assertTrue(receivers.containsAll(Arrays.asList(TimeTickBroadcast.class, BatteryChangeBroadcast.class)));
    }

    @Test
    public void startTrackFiltersCachesAndUploadsOnTheInterval() {
        startTracking(true);
        assertEquals(Arrays.asList("1 start track success"), listener.statuses);
        fix(0, 39.9000, 116.4000);
        fix(1, 39.9010, 116.4000);
        fix(2, 39.9020, 116.4000);
        fix(3, 39.9030, 116.4000);
        // the filter holds three fixes and gives out the middle one: the first two wait for their neighbours
        waitUntil(() -> listener.locations.size() == 2);
        // Worked through with fixes 0 to 3: the outputs are centred on fix 1 and fix 2, at
        // latitudes 39.9010 and 39.9020. Fix 3 has no successor yet, so it is not given out.
        assertEquals(39.9010, listener.locations.get(0).getLatitude(), 1e-9);
        assertEquals(39.9020, listener.locations.get(1).getLatitude(), 1e-9);
        // cached, not uploaded before the 5 s interval has passed
        assertEquals(0, points());
        waitForUpload(2);
        TrackResult track = track();
        // The first uploaded point keeps fix 1's collect time, T0 + 1000, not the time it reached
        // the cache.
        assertEquals(T0 + 1000, track.getPoints().get(0).getTime());
        assertEquals("gps", track.getPoints().get(1).getProvider());
    }

    @Test
    public void stopTrackUploadsWhatIsCachedAndStops() {
        startTracking(false);
        fix(0, 39.9, 116.4);
        waitUntil(() -> listener.locations.size() == 1);
        client.stopTrack();
        // Both statuses are already recorded when stopTrack returns, with no looper run in
        // between.
        assertEquals(Arrays.asList("1 start track success", "2 stop track success"), listener.statuses);
        // waitUntil does not move the clock here, so the cached fix is uploaded because of the
        // stop, not because the interval passed.
        waitUntil(() -> points() == 1);
        fix(1, 39.91, 116.4);
        // Ten seconds, two upload intervals, pass after a new fix and the count stays 1, so
        // nothing collected after the stop is uploaded.
        advance(10000);
        assertEquals(1, points());
        assertFalse(client.isRunning());
    }

    @Test
    public void isRunningWhileTheServiceRunsAStartedTrack() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, TencentTrackService.class);
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // The service is listed as running from the start, yet isRunning is false before
        // startTrack and after stopTrack, so it also depends on a started track.
        am.setServices(Collections.singletonList(info));
        assertFalse(client.isRunning());
        startTracking(false);
        assertTrue(client.isRunning());
        client.stopTrack();
        assertFalse(client.isRunning());
    }

    @Test
    public void theReceiversRestartAStartedTrack() throws Exception {
        startTracking(false);
        // the process is killed while tracking: its collecting ends, the saved state stays "started"
        ((ITencentTrackService) services.get(0).onBind(null)).stopTrack();
        PrefsHelper.putInt(app, "track_state", TencentTrackClient.TRACK_STATE_START);
        // after the reboot a new service is there to bind, and BootReceiver restarts the saved track in it
        services.add(bindService(app));
        // The boot broadcast is handled on the main looper, which is why the idle follows it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        fix(0, 39.9, 116.4);
        // One point on the server shows that the restarted track collects and uploads fix 0 in the
        // new service.
        waitForUpload(1);
        // killed again: the scheduled job binds a new service and finishes only after restarting the track in it
        ((ITencentTrackService) services.get(1).onBind(null)).stopTrack();
        PrefsHelper.putInt(app, "track_state", TencentTrackClient.TRACK_STATE_START);
        services.add(bindService(app));
        TencentTrackJobService job = Robolectric.buildService(TencentTrackJobService.class).create().get();
        // Returning true tells the job system that work continues after onStartJob returns; the
        // job is marked finished only once the looper has run the restart.
        assertTrue(job.onStartJob(null));
        assertFalse(shadowOf(job).getIsJobFinished());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(job).getIsJobFinished());
        fix(2, 39.9, 116.41);
        // This fix has a new longitude and collect time; a second point on the server shows that
        // the track restarted by the job uploads it.
        waitUntil(() -> {
            advance(1000);
            return points() > 1;
        });
    }

    @Test
    public void uploadLocationIsTakenByTheServer() {
        TrackUploadResult result = upload(location(0, 39.9, 116.4), location(1, 39.91, 116.4));
        // Status 0 with message "ok" is the success answer for a direct upload.
        assertEquals(0, result.status);
        assertEquals("ok", result.message);
        assertEquals(2, points());
    }

    @Test
    public void getTrackAnswersTheUploadedPoints() {
        // Uploaded out of order: the point stamped T0 + 2000 goes first, then the one stamped T0 +
        // 1000.
        upload(location(2, 39.92, 116.4), location(1, 39.91, 116.41));
        TrackResult result = await(l -> client.getTrack(new TrackParam(SERVICE, OBJECT, T0, T0 + 60000)
                .denoise(false).mode(Mode.driving), l));
        assertEquals(0, result.status);
        assertEquals(2, result.getCount());
        // The answer is in collect-time order: first the T0 + 1000 point at longitude 116.41, then
        // the T0 + 2000 point.
        assertEquals(116.41, result.getPoints().get(0).getLongitude(), 1e-9);
        assertEquals(T0 + 2000, result.getPoints().get(1).getTime());
    }

    @Test
    public void getTrackObjectAnswersTheActiveObjects() {
        upload(location(5, 39.95, 116.45));
        // The object query takes its start time in seconds (T0 / 1000), while point times stay in
        // milliseconds.
        TrackObjectResult result = await(l -> client.getTrackObject(new TrackObjectParam(SERVICE, T0 / 1000), l));
        assertEquals(1, result.getCount());
        TrackObjectResult.TrackObject object = result.getTrackObjects().get(0);
        assertEquals(OBJECT, object.getId());
        assertEquals(39.95, object.getLatestTrackLocation().getLatitude(), 1e-9);
        assertEquals(T0 + 5000, object.getLatestTrackLocation().getTime());
    }

    @Test
    public void calcMileageMeasuresThePath() {
        upload(location(0, 39.90, 116.4), location(1, 39.91, 116.4), location(2, 39.92, 116.4));
        TrackMileageResult result = await(l -> client.calcMileage(new TrackMileageParam(SERVICE, OBJECT, T0, T0 + 60000)
                .mode(Mode.straight), l));
        assertEquals(0, result.status);
        // 0.02 degrees of latitude on the earth's mean radius
        assertEquals(2223.9, result.getDistance(), 0.1);
    }

    @Test
    public void destroyUnbindsAndStopsTheService() {
        client.prepare(listener);
        waitUntil(() -> listener.bound);
        client.destroy();
        // destroy unbinds the one connection that prepare made and stops the service it started.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(TencentTrackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        client.startTrack(config(false));
        // After destroy the client still accepts startTrack but only reports status -1 to the
        // listener.
        assertEquals("-1 TencetTrackService stoped, please call TencentTrackClient.prepare() first", listener.statuses.get(0));
    }

    @Test
    public void aNullConfigIsRefused() {
        client.prepare(listener);
        waitUntil(() -> listener.bound);
        // The null check throws before any status is reported, so the listener stays empty and no
        // track runs.
        NullPointerException e = assertThrows(NullPointerException.class, () -> client.startTrack(null));
        assertEquals("TencentTrackConfig can not be inited!", e.getMessage());
        assertTrue(listener.statuses.isEmpty());
        assertFalse(client.isRunning());
    }

    @Test
    public void aQueryWithNoPointsAnswersAnEmptyTrack() {
        TrackResult result = track();
        assertEquals(0, result.status);
        assertEquals(0, result.getCount());
        // An empty answer has a null point list, not an empty one.
        assertNull(result.getPoints());
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) works only for static fields; an instance field would throw here.
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The client's listener: what it was told, in order (locations arrive on the cache thread). */
    static class Recorder implements TencentTrackListener {
        /**
         * volatile, so the flag written by the bind callbacks is seen by the polling loop without
         * locking.
         */
        volatile boolean bound;
        final List<String> statuses = Collections.synchronizedList(new ArrayList<>());
        final List<TencentTrackLocation> locations = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onBindService() {
            bound = true;
        }

        @Override
        public void onTrackLocationChanged(TencentTrackLocation location, int status, String msg) {
            // Every delivered location is kept; no test checks status or msg.
            locations.add(location);
        }

        @Override
        public void onTrackStatusChanged(int state, String msg) {
            // Stored as "state msg", for example "1 start track success", which is the form the
            // tests compare against.
            statuses.add(state + " " + msg);
        }

        @Override
        public void onUnbindService() {
            bound = false;
        }
    }
}
