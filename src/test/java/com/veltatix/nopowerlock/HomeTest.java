/*
 * Exercises the home screen after sign-in. The tests cover the full login, the four-tab switch and
 * its restore after recreation, the badges and city on the home grid, refusals while offline, and
 * the Mine tab's account details. A geocoder shadow answers every position with one fixed city, so
 * the home's city label does not depend on real geocoding. Helpers read the visible tab's fragment
 * and draw grid items through the adapter, so badges are read from current data. Store entries are
 * edited before or between activity lifecycle steps to show that the home reloads from the server.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.veltatix.nopowerlock.fragment.MainFragment;
import com.veltatix.nopowerlock.fragment.MineFragment;
import com.veltatix.nopowerlock.fragment.PersonnelManageFragment;
import com.veltatix.nopowerlock.fragment.UnLockRecordFragment;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.ui.MapActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.Store;

/** The home screen after login: its four tabs, the home's counts and city, the offline gate, the Mine tab. */
@Config(shadows = HomeTest.CityGeocoder.class)
public class HomeTest extends AppTest {

    /** The device's geocoder: names the city of any position. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Reporting the geocoder as present keeps the app from skipping reverse geocoding.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the limit. It always returns one address whose locality,
         * 深圳市, is the city the home must show.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setAddressLine(0, "深圳市南山区科技园");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void grant() {
        // Runs before each test: grants the location and storage permissions the home and its tabs
        // ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Fragment visible(MainActivity main) {
        // Returns the first fragment that is visible, or null if none is. Tab switching is
        // expected to leave exactly one fragment visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The grid item's view on the home, as its adapter draws it now. */
    private static View item(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.grid_view);
        // Asks the adapter to draw a new view instead of reading an on-screen child. This means
        // the result follows the adapter's current data even if the grid has not laid out again.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The item's badge, "" when hidden. */
    private static String badge(MainActivity main, int position) {
        TextView num = item(main, position).findViewById(R.id.tv_num);
        // A hidden badge reads as "", so an item with no count can be told apart from a badge
        // showing "0".
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    @Test
    public void loginEndsOnHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("admin");
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pass)).setText("admin123");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        TextView subject = login.findViewById(R.id.tv_principal_name);
        // The principal's name is loaded from the server after the name and phone are entered. The
        // code request waits for it.
        waitUntil(() -> subject.getText().length() > 0);
        click(login.findViewById(R.id.tv_code));
        // The server stores the sent code under the phone number followed by ":1". The test reads
        // that code back to type it in.
        waitUntil(() -> server.store.get("codes", "13800000001:1") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.store.get("codes", "13800000001:1").get("code").getAsString());
        click(login.findViewById(R.id.login_submit));
        // Login counts as done once a non-empty token is set. Only then is the started intent
        // checked.
        waitUntil(() -> LockApplication.token != null && !LockApplication.token.isEmpty());

        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(visible(main) instanceof MainFragment);
        // Item 4 is the application entry. Its badge, 1, is the count the home loads from the
        // server after login.
        assertEquals("开锁申请", ((TextView) item(main, 4).findViewById(R.id.tv_text)).getText().toString());
        waitUntil(() -> "1".equals(badge(main, 4)));
    }

    /** An application of admin's own, approved until endTime. */
    private void ownApplication(String endTime) {
        // Copies application 1542 and removes its `id`, so the copy does not carry 1542's id.
        JsonObject apply = server.store.get("applications", "1542").deepCopy();
        apply.remove("id");
        apply.addProperty("userId", "31");
        apply.addProperty("endTime", endTime);
        server.store.put("applications", apply);
    }

    /** Starts admin's daily plan of today (PatrolApi's plans: one per task and day); answers his plans of today not done. */
    private int startTodaysPlan() {
        LocalDate today = LocalDate.now();
        // The plan is looked up by "41-" followed by today's date as eight digits with no
        // separators. It gets an execute time of 08:30 today.
        server.store.get("plans", "41-" + today.format(DateTimeFormatter.BASIC_ISO_DATE)).addProperty("executeTime", today + " 08:30:00");
        // Counts today's plans with status 2 that list user 31. The home's item 5 badge must show
        // this count.
        return server.store.find("plans", p -> today.toString().equals(Store.str(p, "time")) && Store.integer(p, "status", 0) == 2
                && p.getAsJsonArray("userIds").contains(new JsonPrimitive("31"))).size();
    }

    @Test
    public void homeShowsCountsAndCityAndFollowsTheStore() {
        signIn("admin");
        // Two of admin's own applications are added: one ending in 2099 and one already ended in
        // 2020.
        ownApplication("2099-01-01 00:00:00");
        ownApplication("2020-01-01 00:00:00");
        int plans = startTodaysPlan();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(113.95);
        here.setTime(System.currentTimeMillis());
        // A GPS fix is simulated at 22.54, 113.95. The geocoder shadow turns any position into
        // 深圳市.
        shadowOf(locations).simulateLocation(here);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View fragment = visible(main).requireView();
        waitUntil(() -> "1".equals(badge(main, 4)));
        assertEquals(String.valueOf(plans), badge(main, 5));
        // Item 0 has no count to show, so its badge is hidden.
        assertEquals("", badge(main, 0));
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.tv_msg).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_task_start).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_task_go).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_apply_going).getVisibility());
        assertEquals(View.VISIBLE, fragment.findViewById(R.id.ll_task_end).getVisibility());
        TextView city = fragment.findViewById(R.id.tv_map);
        waitUntil(() -> "深圳市".equals(city.getText().toString()));

        // A copy of application 1541 is added and every message is marked read. Then pause and
        // resume make the home reload, which raises item 4's badge to 2 and hides the message
        // marker.
        JsonObject apply = server.store.get("applications", "1541").deepCopy();
        apply.remove("id");
        server.store.put("applications", apply);
        server.store.all("messages").forEach(m -> m.addProperty("read", true));
        controller.pause().resume();
        waitUntil(() -> "2".equals(badge(main, 4)));
        assertEquals(View.GONE, fragment.findViewById(R.id.tv_msg).getVisibility());
    }

    @Test
    public void offlineEveryItemButTheMapIsRefused() {
        signIn("admin");
        // The server's request count is taken before going offline. At the end it must be
        // unchanged, which shows no item sends a request while offline.
        int served = server.served();
        // `isNetwork` is a static field, so it is restored in `finally` to keep a failure here
        // from leaving later tests offline.
        LockApplication.isNetwork = false;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView grid = main.findViewById(R.id.grid_view);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Clearing toasts for each item keeps an earlier item's toast from satisfying this
                // item's check.
                ShadowToast.reset();
                grid.performItemClick(item(main, i), i, i);
                Intent started = nextStarted();
                // Position 1 is the map item, the only one that still opens its screen while
                // offline. Every other item starts nothing and shows the offline-mode toast.
                if (i == 1) {
                    assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
                } else {
                    assertEquals(null, started);
                    assertEquals("离线模式无法使用", ShadowToast.getTextOfLatestToast());
                }
            }
            assertEquals(served, server.served());
        } finally {
            LockApplication.isNetwork = true;
        }
    }

    @Test
    public void mineTabShowsTheAccount() {
        signIn("admin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        Fragment mine = visible(main);
        assertTrue(mine instanceof MineFragment);
        View view = mine.requireView();
        // These are the signed-in admin's name, company, department and account role as the server
        // returns them.
        assertEquals("张经理", ((TextView) view.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("示例物业总部", ((TextView) view.findViewById(R.id.tv_sub_name)).getText().toString());
        assertEquals("工程部", ((TextView) view.findViewById(R.id.tv_office_name)).getText().toString());
        assertEquals("主账号", ((TextView) view.findViewById(R.id.tv_office_manage)).getText().toString());
        assertEquals("Version 1.0", ((TextView) view.findViewById(R.id.ll_about_us).findViewById(R.id.item_personal_text)).getText().toString());
    }

    @Test
    public void theFourTabsSwitch() {
        signIn("admin");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.tv_tab_record));
        assertTrue(visible(main) instanceof UnLockRecordFragment);
        click(main.findViewById(R.id.tv_tab_staff));
        assertTrue(visible(main) instanceof PersonnelManageFragment);
        click(main.findViewById(R.id.tv_tab_mine));
        assertTrue(visible(main) instanceof MineFragment);
        click(main.findViewById(R.id.tv_tab_home));
        assertTrue(visible(main) instanceof MainFragment);
        // recreated (a rotation): the restored tabs are shown again, none twice
        MainActivity again = controller.recreate().get();
        assertEquals(4, again.getSupportFragmentManager().getFragments().size());
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }
}
