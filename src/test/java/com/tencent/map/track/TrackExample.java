/*
 * Makes one pass through TencentTrackClient under Robolectric. It starts a TrackServer, puts its
 * url in the tencent.track.server system property, and fakes a bound, running track service. Then
 * it calls the client's calls in order, from prepare through destroy, and prints each result.
 * Shared helpers and constants come from TrackTest, and waitUntil polls until the asynchronous
 * callbacks have delivered. The order matters: tracking starts only after the listener reports
 * binding, and the queries run after the points they count.
 */
package com.tencent.map.track;

import static com.tencent.map.track.TrackTest.OBJECT;
import static com.tencent.map.track.TrackTest.SERVICE;
import static com.tencent.map.track.TrackTest.T0;
import static com.tencent.map.track.TrackTest.await;
import static com.tencent.map.track.TrackTest.fix;
import static com.tencent.map.track.TrackTest.location;
import static com.tencent.map.track.TrackTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.tencent.map.track.search.param.Mode;
import com.tencent.map.track.search.param.TrackMileageParam;
import com.tencent.map.track.search.param.TrackObjectParam;
import com.tencent.map.track.search.param.TrackParam;
import com.tencent.map.track.search.param.TrackUploadParam;
import com.tencent.map.track.search.result.TrackMileageResult;
import com.tencent.map.track.search.result.TrackObjectResult;
import com.tencent.map.track.search.result.TrackResult;
import com.tencent.map.track.search.result.TrackUploadResult;
import com.tencent.map.track.service.TencentTrackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import trackserver.TrackServer;

/**
 * The README's example (`mvn -B -q test -Dtest=TrackExample`): each public call of TencentTrackClient under
 * Robolectric against the track-server replacement, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackExample {

    @Test
    public void run() throws Exception {
        TrackServer server = TrackServer.start(0);
        // The property is set before getInstance below, so the client is created after the url is
        // in place.
        System.setProperty("tencent.track.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        TrackTest.resetLibrary();
        TrackTest.bindService(app);
        // the system's list of running services, which isRunning() reads
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TencentTrackService.class);
        // The shadow ActivityManager now reports exactly this one running service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        TencentTrackClient client = TencentTrackClient.getInstance(app);
        // Each override calls super first, so the Recorder's fields such as bound and locations
        // are still filled before printing.
        TrackTest.Recorder listener = new TrackTest.Recorder() {
            @Override
            public void onBindService() {
                super.onBindService();
                System.out.println("onBindService");
            }

            @Override
            public void onTrackLocationChanged(TencentTrackLocation location, int status, String msg) {
                super.onTrackLocationChanged(location, status, msg);
                System.out.println("onTrackLocationChanged " + status + " " + msg + " " + location);
            }

            @Override
            public void onTrackStatusChanged(int state, String msg) {
                super.onTrackStatusChanged(state, msg);
                System.out.println("onTrackStatusChanged " + state + " " + msg);
            }
        };
        client.prepare(listener);
        // startTrack is called only once the bind callback has set bound.
        waitUntil(() -> listener.bound);
        client.startTrack(new TencentTrackConfig.Builder().serviceId(SERVICE).objectId(OBJECT)
                .locationInterval(1000).uploadInterval(5000).build());
        // Three fixes, indexes 0 to 2, each 0.001 degrees of latitude north of the one before. The
        // wait below needs one location callback per fix.
        fix(0, 39.9000, 116.4000);
        fix(1, 39.9010, 116.4000);
        fix(2, 39.9020, 116.4000);
        waitUntil(() -> listener.locations.size() == 3);
        System.out.println("isRunning " + client.isRunning());
        // A fourth point, index 3, is uploaded directly instead of coming from a fix.
        TrackUploadResult upload = await(l -> client.uploadLocation(new TrackUploadParam(SERVICE, OBJECT, location(3, 39.9030, 116.4010)), l));
        System.out.println("uploadLocation " + upload.status + " " + upload.message);
        // the cached fixes go up on the 5 s interval of the config
        TrackParam param = new TrackParam(SERVICE, OBJECT, T0, T0 + 60000);
        // Each poll calls advance(1000) and queries again until the track holds 4 points: the
        // three fixes plus the uploaded one.
        waitUntil(() -> {
            TrackTest.advance(1000);
            return TrackTest.<TrackResult>await(l -> client.getTrack(param, l)).getCount() == 4;
        });
        TrackResult track = await(l -> client.getTrack(param, l));
        System.out.println("getTrack " + track.status + " count " + track.getCount());
        for (TencentTrackLocation point : track.getPoints()) {
            System.out.println("  " + point);
        }
        // The object query passes T0 / 1000, while the track and mileage queries pass T0 and T0 +
        // 60000 unchanged.
        TrackObjectResult objects = await(l -> client.getTrackObject(new TrackObjectParam(SERVICE, T0 / 1000), l));
        List<TrackObjectResult.TrackObject> found = objects.getTrackObjects();
        // found.get(0) needs at least one object in the result.
        System.out.println("getTrackObject " + objects.status + " count " + objects.getCount() + " " + found.get(0).getId()
                + " latest " + found.get(0).getLatestTrackLocation());
        // Mileage is asked for the same T0 to T0 + 60000 window as getTrack, in driving mode.
        TrackMileageResult mileage = await(l -> client.calcMileage(new TrackMileageParam(SERVICE, OBJECT, T0, T0 + 60000)
                .mode(Mode.driving), l));
        System.out.println("calcMileage " + mileage.status + " " + mileage.getDistance() + " m");
        client.stopTrack();
        // isRunning is printed again so it can be compared with the value printed before
        // stopTrack.
        System.out.println("isRunning " + client.isRunning());
        client.destroy();
        // After destroy, the application shadow lists the unbound connections and the next stopped
        // service, and its short class name is printed.
        System.out.println("destroy: unbound " + shadowOf(app).getUnboundServiceConnections().size()
                + ", stopped " + shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        server.stop();
    }
}
