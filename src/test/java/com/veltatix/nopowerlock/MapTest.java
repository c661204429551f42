/*
 * Checks the map screens against the server's store: MapActivity's space list and markers, the
 * install flow that saves the phone's position into a lock, the single-lock map opened from a
 * lock's detail, and the offline map rebuilt from cached replies. placeThePhone signs in as admin
 * before each test and gives the shadow LocationManager a GPS fix. Expected counts are computed
 * from the store with spaces and installed rather than written out. Marker positions are compared
 * as strings rounded to four decimals.
 */
package com.veltatix.nopowerlock;

import static com.veltatix.nopowerlock.SpaceTest.named;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.veltatix.nopowerlock.db.DB_Sql;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.ui.LockDeviceDetailActivity;
import com.veltatix.nopowerlock.ui.MapActivity;
import com.veltatix.nopowerlock.ui.MapViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The space map, one lock's position and the map from home offline. */
public class MapTest extends AppTest {

    /** Where the phone is: beside the first space. */
    private static final double HERE_LAT = 39.9105;
    /**
     * HERE_LAT is later compared, within 1e-6, with the latitude saved into an installed lock and
     * with the map's own location.
     */
    private static final double HERE_LNG = 116.4006;

    @Before
    public void placeThePhone() throws Exception {
        signIn("admin");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a last known fix, so getLastKnownLocation for GPS
        // returns this fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HERE_LAT);
        fix.setLongitude(HERE_LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * The MapView is found by type among the direct children of cl_map; the test fails if there is
     * none.
     */
    private static TencentMap mapOf(Activity activity) {
        ViewGroup holder = activity.findViewById(R.id.cl_map);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof MapView) {
                return ((MapView) holder.getChildAt(i)).getMap();
            }
        }
        throw new AssertionError("no map");
    }

    private static List<String> positions(TencentMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Four decimals, e.g. 39.91 and 116.40 become "39.9100,116.4000", so positions compare
            // as plain strings.
            out.add(String.format("%.4f,%.4f", m.getPosition().latitude, m.getPosition().longitude));
        }
        return out;
    }

    /** Admin's spaces, those of them that hold locks (and have a position, when placed). */
    private List<JsonObject> spaces(boolean withLocks, boolean placed) {
        // Keeps subject "1" only; withLocks also requires some lock whose spaceInfoId equals the
        // space's id, and placed drops spaces with an empty latitude.
        return server.store.find("spaces", s -> "1".equals(Store.str(s, "subjectId"))
                && (!withLocks || server.store.first("locks", l -> Store.str(s, "id").equals(Store.str(l, "spaceInfoId"))) != null)
                && (!placed || !String.valueOf(Store.str(s, "latitude")).isEmpty()));
    }

    /** What the install list says of a space: its installed locks of all. */
    private String installed(String spaceId) {
        List<JsonObject> locks = server.store.find("locks", l -> spaceId.equals(Store.str(l, "spaceInfoId")));
        // Locks with status 1 over all locks of the space, e.g. one installed of two gives "已安装
        // 1/2".
        return "已安装 " + locks.stream().filter(l -> Store.integer(l, "status", 0) == 1).count() + "/" + locks.size();
    }

    @Test
    public void spacesAndTheirLocksAreMarkedClusteredWhenClose() throws Exception {
        MapActivity screen = Robolectric.buildActivity(MapActivity.class).setup().get();
        TencentMap map = mapOf(screen);
        ListView list = screen.findViewById(R.id.list_view);
        int all = spaces(false, false).size();
        // The list fills asynchronously and holds every space of the subject, placed or not.
        waitUntil(() -> list.getAdapter().getCount() == all);
        // 一号 and 二号配电房 are 250 m apart: one counted bubble at the city zoom; 县城仓库 has no position
        assertEquals(List.of("39.9100,116.4000", "39.6000,115.9000"), positions(map));
        // At zoom 18 the bubble splits, so both close spaces get their own markers.
        map.moveCamera(new CameraPosition(new LatLng(39.91, 116.40), 18f));
        assertEquals(List.of("39.9100,116.4000", "39.9120,116.4020", "39.6000,115.9000"), positions(map));

        // the spaces with locks to install, and installing one where the phone is
        click(screen.findViewById(R.id.tv_install));
        // After tv_install the list holds only spaces with locks, and markers are kept only for
        // those that also have a position.
        int withLocks = spaces(true, false).size();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == withLocks);
        assertEquals(installed("501"), text(row(list, named(list, "一号配电房")), R.id.tv_num));
        assertEquals(spaces(true, true).size(), map.getMarkers().size());
        // The phone's location must reach the map before installing, because the installed lock is
        // expected to carry HERE_LAT.
        waitUntil(() -> map.getMyLocation() != null);
        click(row(list, named(list, "一号配电房")).findViewById(R.id.tv_lock));
        waitUntil(() -> pickerOf(screen) != null && pickerOf(screen).getView() != null);
        ListView locks = (ListView) pickerOf(screen).getView();
        // Keeps the last matching index; if it stays -1, the picker does not offer that lock and
        // the next assertion fails.
        int back = -1;
        for (int i = 0; i < locks.getAdapter().getCount(); i++) {
            back = "一号配电房后门（未装锁）".equals(locks.getAdapter().getItem(i)) ? i : back;
        }
        assertTrue(back >= 0);
        // A null view is enough: the picker is driven by position and id, both the matched index.
        locks.performItemClick(null, back, back);
        waitUntil(() -> "安装成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lock 602 is the one picked; it must now be installed, with status 1, at the phone's
        // latitude.
        JsonObject lock = server.store.get("locks", "602");
        assertEquals(1, Store.integer(lock, "status", 0));
        assertEquals(HERE_LAT, Double.parseDouble(Store.str(lock, "latitude")), 1e-6);
        // installed re-reads the store, so the row must catch up with the new count.
        waitUntil(() -> installed("501").equals(text(row(list, named(list, "一号配电房")), R.id.tv_num)));
    }

    private static ListSelectDialogFragment pickerOf(Activity activity) {
        // Reads the framework fragment manager, not the support one; returns null until the picker
        // is added.
        return (ListSelectDialogFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment).findFirst().orElse(null);
    }

    @Test
    public void aLocksPositionOpensFromItsDetail() throws Exception {
        // The detail screen takes the lock id from the extra "ID".
        Intent detail = new Intent().putExtra("ID", "601");
        LockDeviceDetailActivity lock = Robolectric.buildActivity(LockDeviceDetailActivity.class, detail).setup().get();
        waitUntil(() -> "一号配电房前门".equals(text(lock, R.id.tv_lock_name)));
        assertEquals("示例路1号", text(lock, R.id.tv_space_address));
        click(lock.findViewById(R.id.tv_space_address));
        Intent position = nextStarted();
        assertEquals(MapViewActivity.class.getName(), position.getComponent().getClassName());
        MapViewActivity mapScreen = SpaceTest.open(position);
        TencentMap map = mapOf(mapScreen);
        waitUntil(() -> !map.getMarkers().isEmpty());
        // One marker at the lock's own position, while the map's location is still the fix from
        // placeThePhone.
        assertEquals(List.of("39.9101,116.4001"), positions(map));
        assertEquals(HERE_LAT, map.getMyLocation().getLatitude(), 1e-6);
    }

    /** How many replies the app has cached (DecodeInterceptor keeps each one for offline use) that hold text. */
    private static int cached(String text) {
        // Counts lock_cache rows whose value contains the text, via LIKE "%text%"; the cursor is
        // closed by try-with-resources, and an empty result gives 0.
        try (Cursor c = new DB_Sql(LockApplication.getInstance()).getReadableDatabase()
                .rawQuery("select count(*) from lock_cache where value like ?", new String[]{"%" + text + "%"})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    @Test
    public void offlineTheMapOpensFromHomeWithTheSpacesLastSeen() throws Exception {
        MapActivity online = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The online visit must finish first, with two markers shown and a reply containing
        // countLock cached, so the offline screen has something to rebuild from.
        waitUntil(() -> mapOf(online).getMarkers().size() == 2);
        waitUntil(() -> cached("countLock") > 0);
        LockApplication.isNetwork = false;
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = home.findViewById(R.id.grid_view);
            // Grid item 3 is refused offline with a toast; item 1 still starts MapActivity.
            grid.performItemClick(null, 3, 3);
            assertEquals("离线模式无法使用", ShadowToast.getTextOfLatestToast());
            grid.performItemClick(null, 1, 1);
            Intent intent = nextStarted();
            assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

            // Taken before the offline screen opens; it must not grow while that screen loads its
            // list, markers and location.
            int served = server.served();
            MapActivity screen = SpaceTest.open(intent);
            ListView list = screen.findViewById(R.id.list_view);
            int all = spaces(false, false).size();
            waitUntil(() -> list.getAdapter().getCount() == all);
            assertEquals(List.of("39.9100,116.4000", "39.6000,115.9000"), positions(mapOf(screen)));
            waitUntil(() -> mapOf(screen).getMyLocation() != null);
            assertEquals(served, server.served());
        } finally {
            LockApplication.isNetwork = true;
        }
    }
}
