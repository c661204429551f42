/*
 * Robolectric tests that drive the inspection-plan screens against the test server whose records
 * sit in server.store. The helpers sign in as admin and build the plan activity. They then wait
 * for its two plan-tab fragments and their list adapters, read row text through the adapters, and
 * follow each started intent into the next activity, built with that same intent. The tests cover
 * month paging, the calendar's day picks, the text of a plan's detail, and lock states on the map.
 * They also check the store after a reason, a reset, a report or an abnormal mark has been
 * submitted.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.veltatix.nopowerlock.dialog.BlueToothConDialogFragment;
import com.veltatix.nopowerlock.dialog.UnLockingDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SingleDialogFragment;
import com.veltatix.nopowerlock.fragment.InspectionPlanFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.ui.CalendarActivity;
import com.veltatix.nopowerlock.ui.InspectionDetailMapActivity;
import com.veltatix.nopowerlock.ui.InspectionPlanActivity;
import com.veltatix.nopowerlock.ui.MissionDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devicestub.SbController;
import stubserver.Store;

/** Inspection plans: by month, the calendar, a plan's detail, its report or reason, and the map. */
public class InspectionTest extends AppTest {

    /**
     * Read once when the test instance is built; every expected date is computed from it, and so
     * is the plan id below, which BASIC_ISO_DATE formats as "41-" followed by yyyyMMdd.
     */
    private final LocalDate today = LocalDate.now();
    /** The daily plan of today (task 41 of data.json: two spaces, three locks). */
    private final String todayPlan = "41-" + today.format(DateTimeFormatter.BASIC_ISO_DATE);

    private InspectionPlanActivity openPlans() {
        // Sign-in comes before the activity is built, so the requests the activity makes when it
        // opens already run as admin.
        signIn("admin");
        return Robolectric.buildActivity(InspectionPlanActivity.class).setup().get();
    }

    /** The plan tab (0 unfinished, 1 finished) once its view and list are there. */
    private static Fragment tab(InspectionPlanActivity activity, int tab) {
        // Both plan tabs must be added before one is picked by position; skip(tab) relies on the
        // unfinished tab coming first in the fragment manager.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InspectionPlanFragment).count() > 1);
        Fragment fragment = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InspectionPlanFragment).skip(tab).findFirst().get();
        // The view and the adapter appear only after the tab has loaded, so reading them any
        // earlier would hit a null.
        waitUntil(() -> fragment.getView() != null && list(fragment).getAdapter() != null);
        return fragment;
    }

    private static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.list_view);
    }

    /** What a row of a list shows in one of its views. */
    private static String text(ListView list, int row, int id) {
        // A fresh row view is built through the adapter with a null convertView, so this works
        // even for rows the ListView has not laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row of a list (once the list has it) and opens the screen that the tap starts. */
    private static <T extends FragmentActivity> T openRow(ListView list, int row, Class<T> screen) {
        // Waiting until the row exists keeps getView from being asked for a position the adapter
        // does not have yet.
        waitUntil(() -> list.getAdapter().getCount() > row);
        // Passes the built row view and uses the row as both position and id, which reaches the
        // list's item-click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Takes the intent the app asked to start and checks its target before building that
        // screen, so the new activity receives the intent's extras.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Fragment> T waitShown(FragmentActivity activity, Class<T> type) {
        // Polls until a fragment of the type is added; if there are several, the first in the
        // manager is returned.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Types into the reason dialog and confirms. */
    private static void answer(FragmentActivity activity, String text) {
        // The same reason dialog serves the overdue reason, the reset, the report and the abnormal
        // mark in the tests below.
        UnLockingDialogFragment dialog = waitShown(activity, UnLockingDialogFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.et_reason)).setText(text);
        click(dialog.getView().findViewById(R.id.tv_sure));
    }

    private JsonObject plan(String id) {
        // Reads the stored plan straight from the server store, not through the app.
        return server.store.get("plans", id);
    }

    /** The unfinished plans of last month (overdue), newest first, once this month's first list has come. */
    private ListView lastMonth(InspectionPlanActivity plans) {
        Fragment unfinished = tab(plans, 0);
        ListView list = list(unfinished);
        // This month's first load has to land before the left arrow is tapped; otherwise the late
        // reply could replace last month's list.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        click(unfinished.getView().findViewById(R.id.iv_left));
        LocalDate last = today.minusMonths(1);
        // For a run in March, last is February and lastDay is its final day (28 or 29); toString
        // gives the same yyyy-MM-dd form that tv_time shows.
        String lastDay = last.withDayOfMonth(last.lengthOfMonth()).toString();
        // More than one row together with a first row on last month's last day tells last month's
        // page apart from this month's list, which still showed before the tap.
        waitUntil(() -> list.getAdapter().getCount() > 1 && lastDay.equals(text(list, 0, R.id.tv_time)));
        return list;
    }

    @Test
    public void plansByMonthWithNoFutureMonths() {
        InspectionPlanActivity plans = openPlans();
        Fragment unfinished = tab(plans, 0);
        ListView list = list(unfinished);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // The first unfinished row is today's daily plan, with none of its two spaces patrolled.
        assertEquals(today.toString(), text(list, 0, R.id.tv_time));
        assertEquals("配电房日常巡检", text(list, 0, R.id.tv_taskName));
        assertEquals("未完成", text(list, 0, R.id.tv_status));
        assertEquals("每天", text(list, 0, R.id.tv_taskCycle));
        assertEquals("0/2(已巡/未巡)", text(list, 0, R.id.tv_num));

        // The right arrow on the current month is refused with a toast.
        click(unfinished.getView().findViewById(R.id.iv_right));
        assertEquals("不可选择未来没发生的月份", ShadowToast.getTextOfLatestToast());

        // Last month's overdue plans fill exactly one page of ten rows.
        assertEquals(10, lastMonth(plans).getAdapter().getCount()); // a page
        // The header shows year and month with a dot: the first seven characters of the ISO date
        // give yyyy-MM, and the dash is then replaced.
        assertEquals(today.minusMonths(1).toString().substring(0, 7).replace("-", "."), text(unfinished.getView(), R.id.tv_date));
    }

    @Test
    public void calendarPicksDays() {
        InspectionPlanActivity plans = openPlans();
        ListView list = list(tab(plans, 0));
        waitUntil(() -> list.getAdapter().getCount() > 0);
        click(plans.findViewById(R.id.iv_button));
        Intent intent = nextStarted();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        GridView grid = calendar.findViewById(R.id.gridView);
        // getValue runs from 1 (Monday) to 7 (Sunday), and % 7 turns Sunday into 0, so this is the
        // column of the 1st in a grid starting on Sunday; day d then sits at that offset plus d -
        // 1. For a month starting on a Wednesday (3), the 10th is cell 3 + 10 - 1 = 12.
        int cell = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1;
        // The status on today's cell appears only once the month's plans have loaded.
        waitUntil(() -> "未完成".equals(text(grid.getAdapter().getView(cell, null, grid), R.id.tv_status)));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(grid.getAdapter().getView(cell, null, grid), R.id.solar_day));
        // The lunar text changes with the date, so only its length is checked.
        assertTrue(text(grid.getAdapter().getView(cell, null, grid), R.id.lunar_day).length() >= 2);

        // a day's plans in the window; a plan opens its detail
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        // The day tap opens a popup window, taken as the application's latest one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        View content = window.getContentView();
        // The popup has two layouts: ll_item, with a name and a detail button, or a list of the
        // day's plans whose first row is tapped; the test takes whichever is shown, and both must
        // start today's plan detail.
        if (content.findViewById(R.id.ll_item).getVisibility() == View.VISIBLE) {
            assertEquals("配电房日常巡检", text(content, R.id.tv_name));
            click(content.findViewById(R.id.tv_detail));
        } else {
            ListView plansOfDay = content.findViewById(R.id.listView);
            plansOfDay.performItemClick(plansOfDay.getAdapter().getView(0, null, plansOfDay), 0, 0);
        }
        Intent detail = nextStarted();
        assertEquals(MissionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(todayPlan, detail.getStringExtra("ID"));

        // several days picked: the plan list shows those days only
        click(calendar.findViewById(R.id.tv_single));
        List<String> days = new ArrayList<>(List.of(today.toString()));
        grid.performItemClick(null, cell, cell);
        // On the 1st, today and the 1st are the same cell, so only one day is picked; otherwise
        // the 1st is cell - day + 1, e.g. 12 - 10 + 1 = 3 in the example above.
        if (today.getDayOfMonth() > 1) {
            days.add(today.withDayOfMonth(1).toString());
            grid.performItemClick(null, cell - today.getDayOfMonth() + 1, 0);
        }
        click(calendar.findViewById(R.id.tv_see));
        // tv_see finishes the calendar and hands the picked days back to the plan list.
        assertTrue(calendar.isFinishing());
        // With two picked days, the list holds three rows: two daily plans and the monthly plan;
        // when today is the 1st, it holds two rows: the daily and the monthly plan on that day.
        int expected = days.size() + 1; // the daily plan on each day and the monthly one on the 1st
        waitUntil(() -> list.getAdapter().getCount() == expected);
        for (int i = 0; i < expected; i++) {
            // Every row must fall on a picked day.
            assertTrue(days.contains(text(list, i, R.id.tv_time)));
        }
    }

    @Test
    public void planDetail() {
        MissionDetailActivity detail = openRow(list(tab(openPlans(), 0)), 0, MissionDetailActivity.class);
        // The date field is filled only after the detail request answers, so the other fields are
        // read after it.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_taskDate).equals(today.toString()));
        View screen = detail.getWindow().getDecorView();
        // The task code is "XJ", then the yyyyMMdd part of the plan id (substring(3) drops "41-"),
        // then "41".
        assertEquals("XJ" + todayPlan.substring(3) + "41", text(screen, R.id.tv_taskCode));
        assertEquals("未完成", text(screen, R.id.tv_taskStatus));
        assertEquals("每天", text(screen, R.id.tv_taskCycle));
        assertEquals("0/2(已巡/未巡)", text(screen, R.id.tv_taskNum));
        assertEquals("张经理、李师傅", text(screen, R.id.tv_userName));
        ListView spaces = detail.findViewById(R.id.list_view);
        assertEquals(2, spaces.getAdapter().getCount());
        assertEquals("一号配电房(KJ0001)", text(spaces, 0, R.id.tv_name));
        assertEquals("未巡", text(spaces, 0, R.id.tv_status));
        // The report button stays hidden for today's unfinished plan; the tests below see it on
        // overdue and finished plans.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_fill_inspection_report).getVisibility());
    }

    @Test
    public void overduePlanTakesAReasonOrIsReset() {
        ListView list = lastMonth(openPlans());
        MissionDetailActivity detail = openRow(list, 0, MissionDetailActivity.class);
        // For an overdue plan the button appears and asks for the reason the plan was not
        // finished.
        waitUntil(() -> detail.findViewById(R.id.ll_fill_inspection_report).getVisibility() == View.VISIBLE);
        assertEquals("填写未完成原因", text(detail.getWindow().getDecorView(), R.id.tv_fill_inspection_report));
        click(detail.findViewById(R.id.ll_fill_inspection_report));
        answer(detail, "当日停电，无法进入");
        // The detail finishes only after the submit succeeds; waiting for that keeps the store
        // from being read before the request lands.
        waitUntil(detail::isFinishing);
        LocalDate last = today.minusMonths(1);
        // Built like todayPlan, but from last month's last day, which is the date of row 0 of the
        // overdue list.
        String reasoned = "41-" + last.withDayOfMonth(last.lengthOfMonth()).format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("当日停电，无法进入", Store.str(plan(reasoned), "reason"));

        // Row 1 is the next-newest overdue plan; this one takes the reset path.
        MissionDetailActivity other = openRow(list, 1, MissionDetailActivity.class);
        waitUntil(() -> other.findViewById(R.id.ll_reset_status).getVisibility() == View.VISIBLE);
        click(other.findViewById(R.id.ll_reset_status));
        answer(other, "次日已补巡，一切正常");
        waitUntil(other::isFinishing);
        // The reset plan is found by the text it stored in patrolReport; it ends with status 1 and
        // the user name 张经理.
        JsonObject reset = server.store.first("plans", p -> "次日已补巡，一切正常".equals(Store.str(p, "patrolReport")));
        assertEquals(1, Store.integer(reset, "status", 0));
        assertEquals("张经理", Store.str(reset, "userName"));
    }

    @Test
    public void donePlanTakesAReport() {
        signIn("admin");
        // Calls the API directly to submit the three lock records of today's plan with status 1;
        // each record id is the plan id, a dash and the lock id.
        API api = RetrofitManager.create(API.class);
        for (String lock : new String[]{"59", "601", "1525"}) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", todayPlan + "-" + lock);
            map.put("recordId", todayPlan);
            map.put("status", 1);
            // blockingFirst waits for each reply, so all three are stored before the plan screen
            // is built.
            api.upPatrolRecordSubmit(map).blockingFirst();
        }
        // The screen is built only after the submissions, so its first load already sees the plan
        // as finished.
        InspectionPlanActivity plans = Robolectric.buildActivity(InspectionPlanActivity.class).setup().get();
        ListView finished = list(tab(plans, 1));
        waitUntil(() -> finished.getAdapter().getCount() > 0);
        assertEquals("已完成", text(finished, 0, R.id.tv_status));
        // The counts are per space, not per lock: the three locks lie in two spaces.
        assertEquals("2/0(已巡/未巡)", text(finished, 0, R.id.tv_num));

        MissionDetailActivity detail = openRow(finished, 0, MissionDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.ll_fill_inspection_report).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.ll_fill_inspection_report));
        answer(detail, "三处门锁均正常");
        waitUntil(detail::isFinishing);
        assertEquals("三处门锁均正常", Store.str(plan(todayPlan), "patrolReport"));
    }

    @Test
    public void emptyReasonIsRefused() {
        MissionDetailActivity detail = openRow(lastMonth(openPlans()), 0, MissionDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.ll_fill_inspection_report).getVisibility() == View.VISIBLE);
        click(detail.findViewById(R.id.ll_fill_inspection_report));
        // The server's request count is taken before answering, to show afterwards that the blank
        // reason sent no request.
        int served = server.served();
        answer(detail, "  ");
        assertEquals("请输入未完成原因", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served());
    }

    @Test
    public void mapMarksLocksNormalOrAbnormal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider and a last-known fix are set up so the map
        // screen can get a position under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9088);
        here.setLongitude(116.3976);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Nulls TencentLocationManager's static instance field so nothing held there from an
        // earlier test carries into this one.
        setStatic(TencentLocationManager.class, "instance", null);
        radio = new BlueToothRadio();
        // The controller is the one device in radio range; its openedDoor count is checked below.
        SbController controller = radio.add(new SbController("C0:A8:00:00:07:03", "SB-CTRL-703", 80));

        MissionDetailActivity detail = openRow(list(tab(openPlans(), 0)), 0, MissionDetailActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_taskDate).equals(today.toString()));
        // tv_start_task is the route from the plan detail to the map screen.
        click(detail.findViewById(R.id.tv_start_task));
        Intent intent = nextStarted();
        assertEquals(InspectionDetailMapActivity.class.getName(), intent.getComponent().getClassName());
        InspectionDetailMapActivity map = Robolectric.buildActivity(InspectionDetailMapActivity.class, intent).setup().get();
        ExpandableListView points = map.findViewById(R.id.expend_list_view);
        // The adapter is set only once the plan's points have loaded.
        waitUntil(() -> points.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = points.getExpandableListAdapter();
        // One group per space of today's plan.
        assertEquals(2, adapter.getGroupCount());
        ViewGroup mapFrame = map.findViewById(R.id.cl_map);
        // The map view is the last child in cl_map.
        MapView mapView = (MapView) mapFrame.getChildAt(mapFrame.getChildCount() - 1);
        assertEquals(1, mapView.getMap().getMarkers().size()); // the two spaces close together: one cluster
        // Group 1, child 0 is the face panel lock.
        View faceRow = adapter.getChildView(1, 0, true, null, points);
        assertEquals("人脸面板机", text(faceRow, R.id.tv_lockType));

        // a face panel is opened on the spot: the tip says so
        click(faceRow.findViewById(R.id.tv_open));
        // For a face panel the tap only shows a tip, and no open is attempted.
        SingleDialogFragment tip = waitShown(map, SingleDialogFragment.class);
        assertTrue(text(tip.getView(), R.id.tv_content).contains("人脸面板机请使用人脸、门禁卡、密码等线下开锁方式"));
        tip.dismiss();

        // a networked lock: its dialog's Bluetooth open opens its door on the controller, which marks the lock normal
        View doorRow = adapter.getChildView(0, 0, false, null, points);
        assertEquals("联网机房锁", text(doorRow, R.id.tv_lockType));
        click(doorRow.findViewById(R.id.tv_open));
        BlueToothConDialogFragment open = waitShown(map, BlueToothConDialogFragment.class);
        assertEquals("配电房联网门", text(open.getView(), R.id.tv_name));
        click(open.getView().findViewById(R.id.tv_bluetooth_open_lock));
        // The point for lock 59 of today's plan, with the id built as plan id, dash, lock id.
        JsonObject point = server.store.get("planPoints", todayPlan + "-59");
        // Each poll advertises the controller so the app's scan can find it; the wait ends once
        // the door has been opened exactly once and the point is stored with status 1.
        waitUntil(() -> {
            radio.advertise();
            return controller.openedDoor == 1 && Store.integer(point, "status", 0) == 1;
        });
        waitUntil(() -> "正常".equals(text(adapter.getChildView(0, 0, false, null, points), R.id.tv_abnormal)));
        open.dismiss();

        // marked abnormal with a reason
        click(adapter.getChildView(0, 0, false, null, points).findViewById(R.id.tv_abnormal));
        answer(map, "锁舌卡滞，需要维修");
        waitUntil(() -> "异常".equals(text(adapter.getChildView(0, 0, false, null, points), R.id.tv_abnormal)));
        assertEquals("锁舌卡滞，需要维修", text(adapter.getChildView(0, 0, false, null, points), R.id.tv_reason));
        // An abnormal mark stores status 2 together with the reason.
        assertEquals(2, Store.integer(point, "status", 0));
        assertEquals("锁舌卡滞，需要维修", Store.str(point, "reason"));
    }
}
