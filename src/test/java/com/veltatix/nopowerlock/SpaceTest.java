/*
 * Walks the space and controller screens end to end under Robolectric against the server's store.
 * It covers browsing spaces by area and search, adding, editing and deleting a space, and listing,
 * scanning for, renaming and deleting controllers. Each test is signed in as admin by
 * signInAdmin(). It moves from screen to screen by building each activity from the intent the
 * previous one started, through open(). Expected counts come from the store through spaces() and
 * locksIn(). After each change the test checks both the store and the reloaded list.
 * controllersOf() is the shared route from the space list to a space's controller list.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.compat.Compatibility;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.DepartmentDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.ui.LockInstallationActivity;
import com.veltatix.nopowerlock.ui.space.ControllerListActivity;
import com.veltatix.nopowerlock.ui.space.ControllerNewAddActivity;
import com.veltatix.nopowerlock.utils.BlueToothUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import stubserver.Store;

/** Spaces and their controllers through the app's screens against the server replacement. */
public class SpaceTest extends AppTest {

    @Before
    public void signInAdmin() {
        signIn("admin");
    }

    /** Builds the activity the intent names (an ARouter navigation or a plain intent), as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // A null intent means the previous step started nothing. Asserting here gives that message
        // instead of a NullPointerException at getComponent.
        assertNotNull("nothing was started", intent);
        // The concrete class is resolved from the intent's component name, so a started screen is
        // built whatever way it was launched. The cast is unchecked, so a wrong T surfaces only
        // where the result is used as T.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ListView spaceList(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /** The row of the list whose name is this, -1 when none is. */
    static int named(ListView list, String name) {
        // Compares each row's tv_name exactly, in adapter order, and returns the first match, so
        // with duplicate names the lower position wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(list, i), R.id.tv_name))) {
                return i;
            }
        }
        return -1;
    }

    /** How many spaces admin's subject has in the area (null: any) or under it, with name in their name. */
    int spaces(String areaId, String name) {
        // Counts subject-1 spaces whose name contains the given text. An empty name matches every
        // name, so spaces(null, "") is the full list size the screens are awaited at. For example,
        // spaces("402", "二号") counts those under area 402 with 二号 in the name.
        return server.store.find("spaces", s -> "1".equals(Store.str(s, "subjectId")) && Store.str(s, "name").contains(name)
                && (areaId == null || under(Store.str(s, "sysAreaId"), areaId))).size();
    }

    private boolean under(String id, String areaId) {
        // Climbs from the space's own area through parentId links, so a space in a sub-area counts
        // as under each of its ancestors. The climb stops at a null or empty id, which is how a
        // root area ends it.
        for (; id != null && !id.isEmpty(); id = Store.str(server.store.get("areas", id), "parentId")) {
            if (id.equals(areaId)) {
                return true;
            }
        }
        return false;
    }

    int locksIn(String spaceId) {
        // The number of store locks whose spaceInfoId equals spaceId. A space row's tv_num is
        // checked against it.
        return server.store.find("locks", l -> spaceId.equals(Store.str(l, "spaceInfoId"))).size();
    }

    /** Opens the area of that name in an area window's first column and then its sub-area in the next. */
    private static void pickArea(View window, String area, String subArea) {
        // The first column is clicked as a list item at the found position. The sub-area is chosen
        // by clicking the tv_name view inside its row.
        ListView areas = window.findViewById(R.id.list_view);
        int at = named(areas, area);
        areas.performItemClick(null, at, at);
        ListView column = window.findViewById(R.id.add_list_view);
        click(row(column, named(column, subArea)).findViewById(R.id.tv_name));
    }

    /** Confirms the NormalDialogFragment the screen opened. */
    static void confirm(FragmentActivity activity) {
        // shown looks the dialog up by class. The assertion gives a clear failure before getView
        // could throw on null.
        NormalDialogFragment dialog = shown(activity, NormalDialogFragment.class);
        assertNotNull(dialog);
        click(dialog.getView().findViewById(R.id.tv_sure));
    }

    @Test
    public void browseSpacesByAreaAndOpenALockOfOne() throws Exception {
        LockInstallationActivity screen = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        ListView list = spaceList(screen);
        int all = spaces(null, "");
        waitUntil(() -> list.getAdapter().getCount() == all);
        View first = row(list, named(list, "一号配电房"));
        assertEquals("东城区", text(first, R.id.tv_areaName));
        // The lock count shown for 一号配电房 is compared with locksIn("501") rather than a fixed
        // number.
        assertEquals(String.valueOf(locksIn("501")), text(first, R.id.tv_num));

        // the area window: 示例市 → 东城区, then confirm
        click(screen.findViewById(R.id.tv_area));
        // Reads the popup from the activity's private lockInstallAreaWindow field. Choosing 示例市
        // then 东城区 and confirming must cut the list to the spaces counted under area 402.
        View content = ((PopupWindow) field(screen, "lockInstallAreaWindow")).getContentView();
        pickArea(content, "示例市", "东城区");
        click(content.findViewById(R.id.tv_sure));
        int inArea = spaces("402", "");
        waitUntil(() -> list.getAdapter().getCount() == inArea);

        // the search screen (Type 1) narrows it by name
        click(screen.findViewById(R.id.tv_search));
        Activity search = open(nextStarted());
        EditText input = search.findViewById(R.id.et_input);
        input.setText("二号");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows within the area already chosen, so the expected count combines area
        // 402 and the name term.
        int found = spaces("402", "二号");
        waitUntil(() -> list.getAdapter().getCount() == found);
        int second = named(list, "二号配电房");
        assertTrue(second >= 0);

        // a space opens its locks; a lock opens its detail
        list.performItemClick(null, second, 0);
        waitUntil(() -> shown(screen, SpaceListDialogFragment.class) != null);
        ListView locks = shown(screen, SpaceListDialogFragment.class).getView().findViewById(R.id.list_view);
        assertEquals(1, locks.getAdapter().getCount());
        assertEquals("二号配电房柜门", text(row(locks, 0), R.id.tv_lock_name));
        click(row(locks, 0).findViewById(R.id.tv_open));
        Intent detail = nextStarted();
        assertEquals("com.veltatix.nopowerlock.ui.LockDeviceDetailActivity", detail.getComponent().getClassName());
        assertEquals("603", detail.getStringExtra("ID"));
    }

    @Test
    public void addASpaceThenGoOnToItsController() throws Exception {
        // Taken before the add so the final check can expect exactly one more space.
        int before = spaces(null, "");
        int last = 0;
        // The expected code is one above the highest number among codes of the form KJ plus
        // digits, padded to four digits; other codes are ignored. For example, KJ0003 and KJ0007
        // give last 7 and nextCode KJ0008, and with no such codes it is KJ0001.
        for (JsonObject s : server.store.find("spaces", s -> "1".equals(Store.str(s, "subjectId")))) {
            String code = Store.str(s, "code");
            last = code != null && code.matches("KJ\\d+") ? Math.max(last, Integer.parseInt(code.substring(2))) : last;
        }
        String nextCode = String.format("KJ%04d", last + 1);
        LockInstallationActivity screen = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        click(screen.findViewById(R.id.tv_button));
        FragmentActivity add = open(nextStarted());
        ((EditText) add.findViewById(R.id.et_name)).setText("三号配电房");
        ((EditText) add.findViewById(R.id.et_address)).setText("示例路5号");
        ((EditText) add.findViewById(R.id.et_latitude)).setText("39.9150");
        ((EditText) add.findViewById(R.id.et_longitude)).setText("116.4050");
        // Waits until the area dialog's areaVos list is filled before opening it, so its root rows
        // can be compared with the store.
        waitUntil(() -> !((List<?>) field(field(add, "areaDialog"), "areaVos")).isEmpty());
        click(add.findViewById(R.id.tv_area));
        DepartmentDialogFragment areas = shown(add, DepartmentDialogFragment.class);
        // Roots are areas whose parentId is missing or empty, the same condition that ends
        // under().
        int roots = server.store.find("areas", a -> Store.str(a, "parentId") == null || Store.str(a, "parentId").isEmpty()).size();
        assertEquals(roots, ((ListView) areas.getView().findViewById(R.id.list_view)).getAdapter().getCount());
        pickArea(areas.getView(), "示例市", "东城区");
        click(areas.getView().findViewById(R.id.tv_sure));
        assertEquals("东城区", text(add, R.id.tv_area));

        click(add.findViewById(R.id.tv_sure));
        waitUntil(add::isFinishing);
        // The saved space must carry area 402 for 东城区, the derived code and the latitude exactly
        // as typed.
        JsonObject space = server.store.first("spaces", s -> "三号配电房".equals(Store.str(s, "name")));
        assertEquals("402", Store.str(space, "sysAreaId"));
        assertEquals(nextCode, Store.str(space, "code"));
        assertEquals("39.9150", Store.str(space, "latitude"));

        // After saving, a success screen is started with the new space's id in SpaceInfoId. Its
        // tv_add_controller must pass that same id on to ControllerNewAddActivity.
        Intent success = nextStarted();
        assertEquals(Store.str(space, "id"), success.getStringExtra("SpaceInfoId"));
        Activity done = open(success);
        click(done.findViewById(R.id.tv_add_controller));
        Intent next = nextStarted();
        assertEquals(ControllerNewAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Store.str(space, "id"), next.getStringExtra("SpaceInfoId"));
        // the space list reloads with it (SpaceListEvent)
        waitUntil(() -> spaceList(screen).getAdapter().getCount() == before + 1);
    }

    @Test
    public void editASpaceAndDeleteAnEmptyOne() throws Exception {
        LockInstallationActivity screen = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        ListView list = spaceList(screen);
        int all = spaces(null, "");
        waitUntil(() -> list.getAdapter().getCount() == all);
        // The row 县城仓库 is expected to be space 504, which is where the rename and later the delete
        // are checked in the store.
        click(row(list, named(list, "县城仓库")).findViewById(R.id.iv_edit));
        Activity edit = open(nextStarted());
        EditText name = edit.findViewById(R.id.et_name);
        // The edit form is awaited until it shows the stored name, and then its area is checked,
        // before the name is replaced.
        waitUntil(() -> "县城仓库".equals(name.getText().toString()));
        assertEquals("示例县", text(edit, R.id.tv_area));
        name.setText("县城二号仓库");
        click(edit.findViewById(R.id.tv_sure));
        waitUntil(edit::isFinishing);
        assertEquals("县城二号仓库", Store.str(server.store.get("spaces", "504"), "name"));
        // A rename keeps the list size, so the size and the new name are awaited together.
        waitUntil(() -> list.getAdapter().getCount() == all && named(list, "县城二号仓库") >= 0);

        click(row(list, named(list, "县城二号仓库")).findViewById(R.id.iv_edit));
        FragmentActivity again = open(nextStarted());
        waitUntil(() -> "县城二号仓库".equals(text(again, R.id.et_name)));
        // Deleting goes through the NormalDialogFragment confirmation. Afterwards space 504 must
        // be gone from the store and the list one row shorter.
        click(again.findViewById(R.id.tv_delete));
        confirm(again);
        waitUntil(again::isFinishing);
        assertNull(server.store.get("spaces", "504"));
        waitUntil(() -> list.getAdapter().getCount() == all - 1);
    }

    /** The controllers of a space, reached from the space's lock dialog. */
    private ActivityController<ControllerListActivity> controllersOf(String space, int count) throws Exception {
        // Follows the route each controller test shares: the full space list, the space's lock
        // dialog, its tv_controller, then ControllerListActivity built from the started intent.
        // The controller is returned, not the activity, so a caller can later deliver newIntent to
        // this same instance. count is the row total awaited before returning.
        LockInstallationActivity screen = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        ListView list = spaceList(screen);
        int all = spaces(null, "");
        waitUntil(() -> list.getAdapter().getCount() == all);
        list.performItemClick(null, named(list, space), 0);
        waitUntil(() -> shown(screen, SpaceListDialogFragment.class) != null);
        click(shown(screen, SpaceListDialogFragment.class).getView().findViewById(R.id.tv_controller));
        ActivityController<ControllerListActivity> controllers = Robolectric.buildActivity(ControllerListActivity.class, nextStarted()).setup();
        ListView rows = controllers.get().findViewById(R.id.list_view);
        waitUntil(() -> rows.getAdapter().getCount() == count);
        return controllers;
    }

    @Test
    public void listASpacesControllers() throws Exception {
        // 二号配电房 is expected to have one controller. Its row must show the name, model, the count
        // 1, the online status and the 86% level.
        ControllerListActivity controllers = controllersOf("二号配电房", 1).get();
        assertEquals("二号配电房", text(controllers, R.id.tv_name));
        View row = row(controllers.findViewById(R.id.list_view), 0);
        assertEquals("二号配电房控制器", text(row, R.id.tv_name));
        assertEquals("GX-C100", text(row, R.id.tv_model));
        assertEquals("1", text(row, R.id.tv_num));
        assertEquals("在线", text(row, R.id.tv_status));
        assertEquals("86%", text(row, R.id.tv_ele));
    }

    /**
     * The scan reads a device's address from BluetoothDevice.toString(), which redacts it only for apps targeting
     * API 34 or later; this app targets 29, but the host turns every such compatibility change on.
     */
    private static void plainDeviceAddresses(boolean plain) {
        if (plain) {
            // Overrides apply to the whole process, so the caller clears them in finally. The
            // change id goes in the second set passed to ChangeConfig, and the first set is empty.
            Compatibility.setOverrides(new Compatibility.ChangeConfig(new HashSet<Long>(), new HashSet<>(List.of(265103382L))));
        } else {
            Compatibility.clearOverrides();
        }
    }

    @Test
    public void addAControllerFoundByTheScan() throws Exception {
        plainDeviceAddresses(true);
        // The finally block restores the default compatibility state even when a scan step fails,
        // so later tests are unaffected.
        try {
            scanForAController();
        } finally {
            plainDeviceAddresses(false);
        }
    }

    private void scanForAController() throws Exception {
        ActivityController<ControllerListActivity> controllers = controllersOf("一号配电房", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enabled on the shadow adapter. The static blueToothUtils is reset to null
        // so an instance left from an earlier test is not reused.
        shadowOf(adapter).setEnabled(true);
        setStatic(BlueToothUtils.class, "blueToothUtils", null);
        Intent start = new Intent().putExtra("SpaceInfoId", "501");
        FragmentActivity model = Robolectric.buildActivity(ControllerNewAddActivity.class, start).setup().get();
        // Pressing next before a model is chosen is refused with the toast 请选择型号. The picker is
        // opened only after the model list has loaded.
        click(model.findViewById(R.id.tv_next));
        assertEquals("请选择型号", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !((List<?>) field(model, "keyModelInfoVo")).isEmpty());
        click(model.findViewById(R.id.cl_model));
        // The model dialog is found through getFragmentManager, not the support manager. Its root
        // view is the ListView, which must hold exactly one model.
        ListSelectDialogFragment models = (ListSelectDialogFragment) model.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment).findFirst().get();
        assertEquals(1, ((ListView) models.getView()).getAdapter().getCount());
        ((ListView) models.getView()).performItemClick(null, 0, 0);
        assertEquals("GX-C100", text(model, R.id.tv_select_model));
        click(model.findViewById(R.id.tv_next));

        // the scan (Path 2, service 3 or 4): a controller advertising service 0xFF00 answers
        Activity scan = open(nextStarted());
        BluetoothDevice device = adapter.getRemoteDevice("C0:A8:00:00:07:09");
        shadowOf(device).setName("GX-C100-0709");
        byte[] advert = {2, 1, 6, 3, 3, 0x00, (byte) 0xFF};
        // ScanRecord.parseFromBytes builds, from these raw advertising bytes, the record every
        // registered callback receives.
        ScanRecord record = ScanRecord.parseFromBytes(advert);
        // Every callback registered with the shadow LE scanner gets one result for this device, at
        // RSSI -70.
        for (ScanCallback scanning : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scanning.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, record, -70, 0));
        }
        ListView found = scan.findViewById(R.id.list_view);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);

        // The next screen must show the device address without colons as its id and offer the
        // device name. Saving must store a controller with that id under space 501.
        Activity three = open(nextStarted());
        assertEquals("GX-C100", text(three, R.id.tv_model));
        assertEquals("C0A800000709", text(three, R.id.tv_id));
        assertEquals("GX-C100-0709", text(three, R.id.et_name));
        ((EditText) three.findViewById(R.id.et_name)).setText("一号配电房二号控制器");
        click(three.findViewById(R.id.tv_sure));
        waitUntil(three::isFinishing);
        assertEquals("501", Store.str(server.store.first("controllers",
                c -> "C0A800000709".equals(Store.str(c, "controlId"))), "spaceInfoId"));

        // NewAddControllerEvent: the scan screen says so and opens the controller list, a singleTask screen that
        // Android hands the intent to as the open list's onNewIntent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Read only after the main looper has idled two seconds, so the delayed start of the
        // controller list has happened.
        Intent list = nextStarted();
        // Checking singleTask from the package manager backs the use of newIntent on the open list
        // instead of building a new one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, model.getPackageManager().getActivityInfo(list.getComponent(), 0).launchMode);
        controllers.newIntent(list);
        ListView rows = controllers.get().findViewById(R.id.list_view);
        // The open list must reload to three rows, its two controllers plus the new one, and still
        // name space 一号配电房.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("一号配电房", text(controllers.get(), R.id.tv_name));
        assertTrue(named(rows, "一号配电房二号控制器") >= 0);
    }

    @Test
    public void renameAController() throws Exception {
        ControllerListActivity controllers = controllersOf("一号配电房", 2).get();
        ListView rows = controllers.findViewById(R.id.list_view);
        click(row(rows, 0).findViewById(R.id.iv_edit));
        Activity edit = open(nextStarted());
        // Row 0 is expected to be controller 702, so the store is checked at id 702 after saving.
        assertEquals("C0A800000702", text(edit, R.id.tv_id));
        ((EditText) edit.findViewById(R.id.et_name)).setText("一号配电房主控制器");
        click(edit.findViewById(R.id.tv_sure));
        waitUntil(edit::isFinishing);
        assertEquals("一号配电房主控制器", Store.str(server.store.get("controllers", "702"), "name"));
        // The row count stays at two while row 0 must take the new name once the list reloads.
        waitUntil(() -> rows.getAdapter().getCount() == 2 && "一号配电房主控制器".equals(text(row(rows, 0), R.id.tv_name)));
    }

    @Test
    public void tooLongAControllerNameIsRefusedByTheScreen() throws Exception {
        ControllerListActivity controllers = controllersOf("一号配电房", 2).get();
        click(row(controllers.findViewById(R.id.list_view), 0).findViewById(R.id.iv_edit));
        Activity edit = open(nextStarted());
        // The request count is sampled before saving so the test can prove that no request reached
        // the server. 65 characters is one over the limit of 64 that the toast names.
        int served = server.served();
        ((EditText) edit.findViewById(R.id.et_name)).setText("控".repeat(65));
        click(edit.findViewById(R.id.tv_sure));
        assertEquals("控制器名称长度不能超过64", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served());
        assertEquals("一号配电房控制器", Store.str(server.store.get("controllers", "702"), "name"));
    }

    @Test
    public void deleteAController() throws Exception {
        ControllerListActivity controllers = controllersOf("一号配电房", 2).get();
        ListView rows = controllers.findViewById(R.id.list_view);
        // Deleting asks through NormalDialogFragment. After confirming, the list drops to one row
        // and controller 702 is gone from the store.
        click(row(rows, 0).findViewById(R.id.iv_delete));
        confirm(controllers);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertNull(server.store.get("controllers", "702"));
    }

}
