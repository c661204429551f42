/*
 * Drives the lock screens under Robolectric against the in-process server's store and the
 * devicestub objects carried by the radio, checking both the screens and what the store holds
 * afterwards. Each test starts from an admin sign-in with location permissions granted. Screens
 * are built from the intents the app starts, and the helpers wait on list rows, toasts or store
 * contents, because loading is asynchronous. The device tests install a radio first; from then on
 * every wait also calls advertise, so scans and connections can answer. The store is shared state:
 * grants, codes, locks and open records written by one step are read by the next.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SingleDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.ui.LockDeviceActivity;
import com.veltatix.nopowerlock.ui.LockDeviceDetailActivity;
import com.veltatix.nopowerlock.ui.LockInstallationActivity;
import com.veltatix.nopowerlock.ui.lock.AddLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import devicestub.BtLock;
import devicestub.ControllerDevice;
import devicestub.KeyDevice;
import devicestub.SbController;
import devicestub.StrongBtLock;
import devicestub.TuoBangLock;
import devicestub.ZgLock;
import stubserver.Store;

/** The lock screens against the server replacement and the device stand-ins. */
public class LockTest extends AppTest {

    /**
     * Both location permissions are granted on the application shadow before any screen is built,
     * then the admin signs in. The admin's user id shows up as "31" in the grants and open records
     * checked below.
     */
    @Before
    public void signInAdmin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("admin");
    }

    /**
     * Loads the activity class named in the intent's component and runs Robolectric's full setup
     * (create, start, resume, visible). The cast is unchecked, so a caller assigning the result to
     * the wrong activity type fails with a ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started next, once it is. */
    static <T extends Activity> T next() throws Exception {
        // Waits until the app has queued a started intent, so that nextStarted has one to hand
        // over when the screen is opened.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(nextStarted());
    }

    /**
     * Opens the lock detail for the "ID" extra, then waits for the activity's lockDeviceVo to be
     * filled. The views the tests read are only set once the lock has loaded.
     */
    static LockDeviceDetailActivity detail(String id) throws Exception {
        LockDeviceDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), LockDeviceDetailActivity.class).putExtra("ID", id));
        waitUntil(() -> field(detail, "lockDeviceVo") != null);
        return detail;
    }

    /** The position of the row whose view id shows text, or -1. */
    static int position(ListView list, int id, String text) {
        // The adapter is checked on every pass, so a list with no adapter yet gives -1 rather than
        // throwing. Rows are matched by exact text; duplicates return the first position.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(row(list, i), id))) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list has rows and every one shows text under id. */
    static boolean all(ListView list, int id, String text) {
        // Unlike position, this needs an adapter already set. It matches with contains, so a
        // search for "西区" accepts any name that includes it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!text(row(list, i), id).contains(text)) {
                return false;
            }
        }
        // An empty list gives false, so a wait on all does not pass before the filtered rows have
        // arrived.
        return list.getAdapter().getCount() > 0;
    }

    static boolean visible(Activity activity, int id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // panel hidden at its parent also counts as not visible.
        return activity.findViewById(id).isShown();
    }

    /** The text of the latest toast, also of one shown with its own view (utilcode's ToastUtils). */
    static String toast() {
        // A toast with its own view (utilcode's style) is read from that view's
        // android.R.id.message TextView. With no toast, no view, or no such TextView, the shadow's
        // recorded text is used instead.
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Picks the row of a filter window and confirms it. */
    private static void pick(PopupWindow window, String name) {
        // The window's content view must hold both the list and the tv_sure button. The row is
        // asserted first, with the name as its message, so a missing option fails with that name
        // instead of clicking position -1.
        ListView rows = window.getContentView().findViewById(R.id.list_view);
        assertTrue(name, position(rows, R.id.tv_name, name) >= 0);
        rows.performItemClick(null, position(rows, R.id.tv_name, name), 0);
        click(window.getContentView().findViewById(R.id.tv_sure));
    }

    /** A running space grant of the admin over a space, with the ways it opens by password (StaffApi's fields). */
    private void grant(String spaceId, String openLockWay, String openLockWayFace) {
        // Writes the grant straight into the store's "spaceGrants" for user "31" and company
        // "101", with a start and end that bound its running period. The tests pass openLockWay
        // "2" where the password button must show and "1" for remote and device opens, and
        // openLockWayFace "1,2" where the face unlock must show.
        JsonObject g = new JsonObject();
        g.addProperty("sysUserId", "31");
        g.addProperty("spaceInfoId", spaceId);
        g.addProperty("companyInfoId", "101");
        g.addProperty("startTime", "2024-01-01 00:00:00");
        g.addProperty("endTime", "2099-12-31 23:59:59");
        g.addProperty("openLockWay", openLockWay);
        g.addProperty("openLockWayFace", openLockWayFace);
        server.store.put("spaceGrants", g);
    }

    @Test
    public void browseLocksByTypeModelAndNameThenOpenOne() throws Exception {
        // Waits for the first rows before tapping the filters, since the filter windows are read
        // through fields of the screen.
        LockDeviceActivity screen = Robolectric.buildActivity(LockDeviceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        click(screen.findViewById(R.id.tv_lock_type));
        // After this pick, every row's type must contain "智能锁" and lock "西区机房智能门" must still be
        // listed, which shows the filter kept the matching lock.
        pick(field(screen, "lockDeviceTypeWindow"), "智能锁");
        waitUntil(() -> all(list, R.id.tv_lock_type, "智能锁") && position(list, R.id.tv_lock_name, "西区机房智能门") >= 0);
        click(screen.findViewById(R.id.tv_lock_model));
        PopupWindow models = field(screen, "lockDeviceModelWindow");
        // The model window is waited on because it opens only after the click. It is then narrowed
        // on top of the type filter already set.
        waitUntil(models::isShowing);
        pick(models, "ZG-800");
        waitUntil(() -> all(list, R.id.tv_lock_model, "ZG-800") && position(list, R.id.tv_lock_name, "西区机房智能门") >= 0);

        // the search screen (Type 5) narrows it by name
        click(screen.findViewById(R.id.ll_search));
        // The search screen is opened from the intent the tap queued. The IME search action
        // submits the text, and the original list is expected to narrow to names containing it.
        Activity search = open(nextStarted());
        EditText input = search.findViewById(R.id.et_input);
        input.setText("西区");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> all(list, R.id.tv_lock_name, "西区"));
        int at = position(list, R.id.tv_lock_name, "西区机房智能门");
        assertEquals("ICIN_A1B2C3D4E5F6", text(row(list, at), R.id.tv_lock_id));
        assertEquals("西区机房", text(row(list, at), R.id.tv_space_name));
        assertEquals("西城路8号", text(row(list, at), R.id.tv_address));
        // Tapping the row of lock 801 queues the detail intent without opening it, so only its
        // class and "ID" extra are checked.
        list.performItemClick(null, at, 0);
        Intent detail = nextStarted();
        assertEquals(LockDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("801", detail.getStringExtra("ID"));
    }

    @Test
    public void detailShowsThePanelsOfEachType() throws Exception {
        // Lock 803 is networked: it shows the remote open button and hides the controller open
        // button, unlike the smart lock 801 below.
        LockDeviceDetailActivity network = detail("803");
        assertEquals("联网机房锁", text(network, R.id.tv_lock_type));
        assertEquals("西区机房控制器", text(network, R.id.tv_author));
        assertEquals("西区机房", text(network, R.id.tv_space_name));
        assertEquals("KJ0003", text(network, R.id.tv_space_code));
        assertTrue(visible(network, R.id.tv_far_open_lock));
        assertFalse(visible(network, R.id.tv_controller_open_lock));
        LockDeviceDetailActivity bt = detail("604");
        assertEquals("蓝牙锁", text(bt, R.id.tv_lock_type));
        assertEquals("60%", text(bt, R.id.tv_ele));
        assertFalse(visible(bt, R.id.tv_far_open_lock));
        // Without a grant, 801 shows the controller open and Wi-Fi buttons but not the password
        // button; the same lock is opened again after the grant to show the difference.
        LockDeviceDetailActivity zg = detail("801");
        assertEquals("智能锁", text(zg, R.id.tv_lock_type));
        assertEquals("ZG-800", text(zg, R.id.tv_lock_model));
        assertTrue(visible(zg, R.id.tv_controller_open_lock) && visible(zg, R.id.tv_set_wifi) && !visible(zg, R.id.tv_pass));

        // the password buttons only with a grant to open by password
        grant("503", "2", "1,2");
        // The grant is stored before 802 and the second 801 detail open, and the face and password
        // buttons appear only after a wait, so they depend on data fetched after creation.
        LockDeviceDetailActivity face = detail("802");
        assertEquals("人脸面板机", text(face, R.id.tv_lock_type));
        assertEquals("85%", text(face, R.id.tv_ele));
        waitUntil(() -> visible(face, R.id.tv_face_unlock));
        LockDeviceDetailActivity granted = detail("801");
        waitUntil(() -> visible(granted, R.id.tv_pass));
    }

    @Test
    public void remoteOpenThroughTheControllerIsRecorded() throws Exception {
        // openLockWay "1" is enough for the remote open through the controller. Without any grant,
        // the next test gets a refusal toast instead.
        grant("503", "1", null);
        click(detail("803").findViewById(R.id.tv_far_open_lock));
        waitUntil(() -> "锁已打开".equals(ShadowToast.getTextOfLatestToast()));
        // The record names the admin and, as keyCode, the controller's MAC without separators; the
        // stored lock 803 also gets openLockStatus 1.
        JsonObject record = records("NL0000000803").get(0);
        assertEquals("31", Store.str(record, "sysUserId"));
        assertEquals("C0A800000811", Store.str(record, "keyCode"));
        assertEquals(1, Store.integer(server.store.get("locks", "803"), "openLockStatus", 0));
    }

    @Test
    public void openingWithoutAGrantIsRefused() throws Exception {
        click(detail("803").findViewById(R.id.tv_far_open_lock));
        waitUntil(() -> "您暂无开锁权限".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves no open record for the lock code.
        assertTrue(records("NL0000000803").isEmpty());
    }

    @Test
    public void smartLockPasswordAfterConfirmingThePhone() throws Exception {
        // Grant "2" makes the password button of 801 appear; the tap starts a phone confirmation
        // screen with Type 2 that shows the admin's phone.
        grant("503", "2", null);
        LockDeviceDetailActivity screen = detail("801");
        waitUntil(() -> visible(screen, R.id.tv_pass));
        click(screen.findViewById(R.id.tv_pass));
        Activity confirm = next();
        assertEquals(2, confirm.getIntent().getIntExtra("Type", 0));
        assertEquals("13800000001", text(confirm, R.id.tv_phone));
        click(confirm.findViewById(R.id.tv_code));
        // Requesting a code stores it under "phone:4". The test reads it from the store and types
        // it in, as the user would after receiving the SMS.
        waitUntil(() -> server.store.get("codes", "13800000001:4") != null);
        ((EditText) confirm.findViewById(R.id.et_code)).setText(Store.str(server.store.get("codes", "13800000001:4"), "code"));
        click(confirm.findViewById(R.id.tv_sure));
        waitUntil(confirm::isFinishing);

        // AuthEvent: the detail fetches the password again and shows it
        Activity show = next();
        // The shown password must be the one the server stored on the admin's grant, six
        // characters long.
        String password = Store.str(server.store.first("spaceGrants", g -> "31".equals(Store.str(g, "sysUserId"))), "password");
        assertEquals(6, password.length());
        assertEquals(password, text(show, R.id.tv_pass));
        assertEquals("智能锁开门密码", text(show, R.id.tv_type));
    }

    /** The lock dialog of a space, from the space list. */
    private SpaceListDialogFragment locksOf(String spaceName) {
        // Builds the space list, taps the named space once it is listed, and returns the
        // SpaceListDialogFragment it shows. Callers then work inside that dialog's own list.
        LockInstallationActivity spaces = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        ListView list = spaces.findViewById(R.id.list_view);
        waitUntil(() -> position(list, R.id.tv_name, spaceName) >= 0);
        list.performItemClick(null, position(list, R.id.tv_name, spaceName), 0);
        waitUntil(() -> shown(spaces, SpaceListDialogFragment.class) != null);
        return shown(spaces, SpaceListDialogFragment.class);
    }

    private static int position(SpaceListDialogFragment dialog, String lockName) {
        return position((ListView) dialog.getView().findViewById(R.id.list_view), R.id.tv_lock_name, lockName);
    }

    /** A row's button in the lock dialog. */
    private static View button(SpaceListDialogFragment dialog, String lockName, int id) {
        // The lock must be listed: position -1 would make row fail instead of returning a view.
        return row(dialog.getView().findViewById(R.id.list_view), position(dialog, lockName)).findViewById(id);
    }

    private static void delete(SpaceListDialogFragment dialog, String lockName) {
        click(button(dialog, lockName, R.id.tv_delete));
        // The confirmation is looked up in the dialog's child fragment manager under its simple
        // class name, so it must have been shown by the dialog itself and already be attached when
        // looked up.
        NormalDialogFragment sure = (NormalDialogFragment) dialog.getChildFragmentManager().findFragmentByTag(NormalDialogFragment.class.getSimpleName());
        click(sure.getView().findViewById(R.id.tv_sure));
    }

    @Test
    public void renameALockOfASpace() throws Exception {
        SpaceListDialogFragment dialog = locksOf("西区机房");
        // The activity is kept because the lock dialog is replaced after the save: the new dialog
        // is found again on this activity, not through the old fragment.
        FragmentActivity spaces = (FragmentActivity) dialog.getActivity();
        click(button(dialog, "西区机房联网柜门", R.id.tv_edit));
        Activity edit = open(nextStarted());
        // The edit screen is prefilled from lock 803: its code, type and controller are checked
        // before only the name is changed.
        assertEquals("NL0000000803", text(edit, R.id.et_id));
        assertEquals("联网机房锁", text(edit, R.id.et_type));
        assertEquals("西区机房控制器", text(edit, R.id.et_controller));
        ((EditText) edit.findViewById(R.id.et_name)).setText("西区机房一号柜门");
        click(edit.findViewById(R.id.tv_save));
        waitUntil(edit::isFinishing);
        assertEquals("西区机房一号柜门", Store.str(server.store.get("locks", "803"), "lockName"));
        // RefreshLockInfoEvent: the space's lock dialog is shown again with the new name
        waitUntil(() -> shown(spaces, SpaceListDialogFragment.class) != null
                && position(shown(spaces, SpaceListDialogFragment.class), "西区机房一号柜门") >= 0);
    }

    @Test
    public void removeAZgLockFromItsSpace() throws Exception {
        SpaceListDialogFragment dialog = locksOf("西区机房");
        delete(dialog, "西区机房智能门");
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject lock = server.store.get("locks", "801");
        // Removing the lock clears both its space and its super admin in the store, and its row
        // disappears from the same dialog without reopening it.
        assertNull(Store.str(lock, "spaceInfoId"));
        assertNull(Store.str(lock, "lockerSuperAdminId"));
        assertEquals(-1, position(dialog, "西区机房智能门"));
    }

    /** The add-lock screen of a space, from the space's lock dialog, with its models, types and controllers loaded. */
    private AddLockActivity addLockTo(String spaceName) throws Exception {
        // Waits for models, lock types and controllers together, because choose and the door grid
        // read those lists right after.
        click(locksOf(spaceName).getView().findViewById(R.id.tv_add));
        AddLockActivity add = open(nextStarted());
        waitUntil(() -> !((List<?>) field(add, "models")).isEmpty() && !((List<?>) field(add, "lockTypes")).isEmpty()
                && !((List<?>) field(add, "controllers")).isEmpty());
        return add;
    }

    /** Picks a row of the ListSelectDialogFragment that the view opens. */
    private static void choose(Activity activity, int viewId, String name) {
        click(activity.findViewById(viewId));
        // The picker is found among the activity's framework fragments as the first added
        // ListSelectDialogFragment. Its root view is cast to ListView.
        ListView rows = (ListView) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment && f.isAdded()).findFirst().get().getView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Items are matched by String.valueOf, so an item's toString must equal the name. The
            // looper is idled so the work the pick posts runs before the caller reads the screen.
            if (name.equals(String.valueOf(rows.getAdapter().getItem(i)))) {
                rows.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching item fails with the name as the message.
        throw new AssertionError(name);
    }

    /** Names the lock and saves it; the screen closes once the server took it. */
    private static void save(AddLockActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        // The save is only known to have succeeded once the activity finishes; a refused save
        // leaves it open and the wait does not pass.
        click(add.findViewById(R.id.tv_save));
        waitUntil(add::isFinishing);
    }

    @Test
    public void addANetworkedLockOnAFreeDoorOfTheController() throws Exception {
        AddLockActivity add = addLockTo("西区机房");
        // Picking model NW-200 fills the type by itself; the controller must be chosen before the
        // door grid can mark used doors.
        choose(add, R.id.cl_model, "NW-200");
        assertEquals("联网机房锁", text(add, R.id.et_type));
        choose(add, R.id.cl_controller, "西区机房控制器");
        GridView doors = add.findViewById(R.id.grid_view);
        // usedNums holds door 1, already taken. Grid position i is door i+1: position 0 (door 1)
        // is refused with a toast, position 1 sets the address to "2".
        waitUntil(() -> ((Set<?>) field(add, "usedNums")).contains(1));
        assertEquals(8, doors.getAdapter().getCount());
        doors.performItemClick(null, 0, 0);
        assertEquals("该地址已安装锁具", ShadowToast.getTextOfLatestToast());
        doors.performItemClick(null, 1, 0);
        assertEquals("2", text(add, R.id.et_address));
        // The switch allows typing the lock ID instead of scanning. The saved lock 824 then
        // carries controller 811 and door number 2.
        click(add.findViewById(R.id.switch_input_id));
        ((EditText) add.findViewById(R.id.et_input_id)).setText("NL0000000824");
        save(add, "西区机房二号柜门");
        JsonObject lock = server.store.get("locks", "824");
        assertEquals("503", Store.str(lock, "spaceInfoId"));
        assertEquals("西区机房二号柜门", Store.str(lock, "lockName"));
        assertEquals("811", Store.str(lock, "controlInfoId"));
        assertEquals(2, Store.integer(lock, "controlInfoNum", 0));
    }

    @Test
    public void aLockIdAlreadyAddedIsRefused() throws Exception {
        AddLockActivity add = addLockTo("西区机房");
        // BL0000000604 already belongs to lock 604, so the save opens a failure screen instead of
        // finishing; lock 604 keeps its name.
        choose(add, R.id.cl_model, "BT-100");
        ((EditText) add.findViewById(R.id.et_name)).setText("西区机房后门");
        click(add.findViewById(R.id.switch_input_id));
        ((EditText) add.findViewById(R.id.et_input_id)).setText("BL0000000604");
        click(add.findViewById(R.id.tv_save));
        FragmentActivity fail = next();
        String tip = text(shown(fail, SingleDialogFragment.class).getView(), R.id.tv_content);
        assertTrue(tip, tip.startsWith("锁具ID：BL0000000604\n暂未入库或是已被添加"));
        assertEquals("西区机房门", Store.str(server.store.get("locks", "604"), "lockName"));
        // "重新添加" (AddLockEvent): the refused ID is cleared for another one
        click(fail.findViewById(R.id.tv_controller));
        assertTrue(fail.isFinishing());
        assertEquals("", text(add, R.id.et_input_id));
    }

    // ---- against the device stand-ins (stubs/java/devicestub)

    private void grantAndStartRadio() {
        // Most device tests need grant "1" to open; the new radio replaces any earlier one, so
        // devices added afterwards are the only ones in range.
        grant("503", "1", null);
        radio = new BlueToothRadio();
    }

    /** Waits while the devices in range answer the app's scans. */
    private void until(BooleanSupplier condition) {
        // Advertising on every check lets devices answer scans started at any time during the
        // wait.
        waitUntil(() -> {
            radio.advertise();
            return condition.getAsBoolean();
        });
    }

    /** The open records of a lock (a controller's opens name the controller's MAC). */
    private List<JsonObject> records(String lockCode) {
        // Matches on lockInfoCode. For BT and controller opens the code is the MAC in lower case
        // without colons, for example "c0a800000804".
        return server.store.find("openRecords", r -> lockCode.equals(Store.str(r, "lockInfoCode")));
    }

    private String deviceKey(String lockId) {
        // Devices built with this key share it with the stored lock, so both sides of the protocol
        // agree.
        return Store.str(server.store.get("locks", lockId), "deviceKey");
    }

    /** Taps the only device that the scan screen started next lists. */
    private Activity scanAndPick() throws Exception {
        // The scan screen must list exactly one device. In the ZG test a BtLock is also in range,
        // so the count of 1 shows the scan lists only devices of the chosen model.
        Activity scan = open(nextStarted());
        ListView found = scan.findViewById(R.id.list_view);
        until(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    @Test
    public void addAZgLockPickedByTheScan() throws Exception {
        grantAndStartRadio();
        radio.add(new ZgLock("0A0B0C0D0E22", null));
        radio.add(new BtLock("0A:0B:0C:0D:0E:10", "OTHER_LOCK", 50));
        AddLockActivity add = addLockTo("西区机房");
        choose(add, R.id.cl_model, "ZG-800");
        click(add.findViewById(R.id.et_id));
        FragmentActivity scan = (FragmentActivity) scanAndPick();
        // After the pick, a confirmation dialog on the scan screen must be accepted before the ID
        // is filled.
        click(shown(scan, NormalDialogFragment.class).getView().findViewById(R.id.tv_sure));
        // ChooseZgLockEvent: the picked lock's name is its ID; it is registered with its cloud when added
        assertEquals("ICIN_0A0B0C0D0E22", text(add, R.id.et_id));
        save(add, "西区机房侧门");
        JsonObject lock = server.store.get("locks", "822");
        assertEquals("503", Store.str(lock, "spaceInfoId"));
        // Saving lock 822 stores a super admin id of 16 characters.
        assertEquals(16, Store.str(lock, "lockerSuperAdminId").length());
    }

    @Test
    public void addATuoBangLockPickedByTheScan() throws Exception {
        grantAndStartRadio();
        TuoBangLock tuoBang = radio.add(new TuoBangLock("C0:A8:00:00:08:23", "862000000000823", deviceKey("823")));
        AddLockActivity add = addLockTo("西区机房");
        choose(add, R.id.cl_model, "TB-800");
        click(add.findViewById(R.id.et_id));
        Activity scan = scanAndPick();
        // The pick finishes the scan screen and only fills the ID and MAC; the radio shows no
        // connection to the lock.
        assertTrue(scan.isFinishing());
        // the pick only hands the lock back (TuoBangVo): nothing connects to it as an OTG controller
        assertFalse(radio.connected(tuoBang));
        assertEquals("862000000000823", text(add, R.id.et_id));
        save(add, "西区机房拓邦门");
        JsonObject lock = server.store.get("locks", "823");
        assertEquals("503", Store.str(lock, "spaceInfoId"));
        assertEquals("C0:A8:00:00:08:23", Store.str(lock, "macAddress"));
    }

    @Test
    public void readTheIdOfABtLockToAddIt() throws Exception {
        grantAndStartRadio();
        radio.add(new BtLock("C0:A8:00:00:08:21", "BLE-LOCK-821", 90));
        AddLockActivity add = addLockTo("西区机房");
        choose(add, R.id.cl_model, "BT-100");
        click(add.findViewById(R.id.et_id));
        scanAndPick();
        // The ID arrives later, read over the connection, so the wait keeps advertising. It is the
        // MAC in lower case without colons.
        until(() -> "c0a800000821".equals(text(add, R.id.et_id)));
        save(add, "西区机房三号门");
        assertEquals("503", Store.str(server.store.get("locks", "821"), "spaceInfoId"));
    }

    @Test
    public void readTheCoreIdWithAKeyToAddAPassiveLock() throws Exception {
        grantAndStartRadio();
        KeyDevice key = radio.add(new KeyDevice("D0:00:00:00:08:25", "NPL-KEY", "KEY20240000000825", 80));
        AddLockActivity add = addLockTo("西区机房");
        choose(add, R.id.cl_model, "PL-200");
        click(add.findViewById(R.id.et_id));
        scanAndPick();
        // The key must be connected from both sides before a core is inserted; only then does the
        // core ID reach the ID field.
        until(() -> radio.connected(key) && key.isConnected());
        key.insertInto("LK202400000000825");
        until(() -> "LK202400000000825".equals(text(add, R.id.et_id)));
        save(add, "西区机房无源锁");
        assertEquals("503", Store.str(server.store.get("locks", "825"), "spaceInfoId"));
    }

    @Test
    public void wifiOfAZgLockIsSetUpFromItsDetail() throws Exception {
        // A radio without a grant: setting up Wi-Fi needs no open permission. Two taps are needed,
        // the form's confirm button and then the confirmation dialog.
        radio = new BlueToothRadio();
        ZgLock lock = radio.add(new ZgLock("A1B2C3D4E5F6", null));
        click(detail("801").findViewById(R.id.tv_set_wifi));
        FragmentActivity wifi = open(nextStarted());
        ((EditText) wifi.findViewById(R.id.et_wifi_name)).setText("机房WiFi");
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("12345678");
        click(wifi.findViewById(R.id.tv_sure));
        click(shown(wifi, NormalDialogFragment.class).getView().findViewById(R.id.tv_sure));
        // the lock takes the server's super admin, then the app's user, then the Wi-Fi
        waitUntil(() -> "设置成功".equals(toast()) && wifi.isFinishing());
        assertEquals("机房WiFi", lock.wifiSsid);
        // This is the super admin id the server holds for lock 801; openAZgLockWithTheServersKey
        // sets the lock up with the same value, and the next test uses a different one.
        assertEquals("5a1c0e77d2b94f60", lock.superAdminId);
    }

    /** Opens lock 801 from its detail, the lock set up under that super admin. */
    private ZgLock openZg(String superAdminId) throws Exception {
        grantAndStartRadio();
        // The lock is in range before the detail opens, already set up under the given super
        // admin.
        ZgLock lock = radio.add(new ZgLock("A1B2C3D4E5F6", superAdminId));
        click(detail("801").findViewById(R.id.tv_controller_open_lock));
        return lock;
    }

    @Test
    public void openAZgLockWithTheServersKey() throws Exception {
        ZgLock lock = openZg("5a1c0e77d2b94f60");
        waitUntil(() -> "开门成功".equals(toast()) && records("ICIN_A1B2C3D4E5F6").size() == 1);
        // A successful open adds the app's user "ZgUser" to the lock, opens once and leaves one
        // record under code "ICIN_" plus the MAC.
        assertEquals(List.of("ZgUser"), lock.opens);
    }

    @Test
    public void aZgLockSetUpUnderAnotherSuperAdminRefusesTheUser() throws Exception {
        ZgLock lock = openZg("0123456789abcdef");
        // A lock set up under another super admin rejects adding the user with BAD_KEY; the toast
        // shows that code and the lock keeps no user and no open.
        waitUntil(() -> ("添加用户失败：错误码" + ZgLock.BAD_KEY).equals(toast()));
        assertTrue(lock.opens.isEmpty() && lock.users.isEmpty());
    }

    @Test
    public void openShortRangeLocksOfBothProtocols() throws Exception {
        grantAndStartRadio();
        BtLock bt = radio.add(new BtLock("C0:A8:00:00:08:04", "BLE-LOCK-804", 70));
        // The strong lock needs the stored deviceKey of 805, while the plain BtLock needs none.
        StrongBtLock strong = radio.add(new StrongBtLock("C0:A8:00:00:08:05", "BLE-LOCK-805", deviceKey("805"), 75));
        LockDeviceDetailActivity plain = detail("804");
        assertTrue(visible(plain, R.id.tv_operation));
        click(plain.findViewById(R.id.tv_operation));
        // The operation button's own text reports success, and the lock's 70 battery reaches the
        // detail as "70%".
        until(() -> "开锁成功".equals(text(plain, R.id.tv_operation)) && records("c0a800000804").size() == 1);
        assertTrue(bt.open);
        assertEquals("70%", text(plain, R.id.tv_ele));
        // The first detail is closed before the second is opened.
        plain.finish();
        click(detail("805").findViewById(R.id.tv_operation));
        until(() -> strong.open && records("c0a800000805").size() == 1);
    }

    @Test
    public void openAndCloseAnOtgLock() throws Exception {
        grantAndStartRadio();
        ControllerDevice otg = radio.add(new ControllerDevice("C0:A8:00:00:08:06", "OTG-LOCK-806", ControllerDevice.OTG));
        LockDeviceDetailActivity screen = detail("806");
        click(screen.findViewById(R.id.tv_otg_open_lock));
        // Closing also writes a record, so the count goes from 1 after the open to 2 after the
        // close.
        until(() -> otg.open && records("c0a800000806").size() == 1);
        click(screen.findViewById(R.id.tv_otg_close_lock));
        until(() -> !otg.open && records("c0a800000806").size() == 2);
    }

    @Test
    public void openABtKeyBtLockThroughItsController() throws Exception {
        grantAndStartRadio();
        ControllerDevice main = radio.add(new ControllerDevice("C0:A8:00:00:08:09", "CTRL-C0A800000809", ControllerDevice.MAIN));
        click(detail("809").findViewById(R.id.tv_controller_open_lock));
        until(() -> main.open && records("c0a800000809").size() == 1);
    }

    @Test
    public void bindAControllerToAnUnboundLockThenOpenIt() throws Exception {
        grantAndStartRadio();
        ControllerDevice main = radio.add(new ControllerDevice("C0:A8:00:00:08:07", "CTRL-C0A800000807", ControllerDevice.MAIN));
        click(detail("807").findViewById(R.id.tv_controller_open_lock));
        // With no controller bound to 807, the tap starts a scan (Path 3, Operation 2) instead of
        // opening.
        Intent scanIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(3, scanIntent.getIntExtra("Path", 0));
        assertEquals(2, scanIntent.getIntExtra("Operation", 0));
        Activity scan = scanAndPick();
        // BindDeviceEvent, then AddConDeviceIdEvent: the lock takes the controller's MAC and opens
        until(() -> scan.isFinishing() && main.bound && main.open && records("c0a800000807").size() == 1);
        JsonObject lock = server.store.get("locks", "807");
        assertEquals("C0:A8:00:00:08:07", Store.str(lock, "macAddress"));
        // The stored deviceKey is the controller's MAC in hex without separators followed by
        // "0000".
        assertEquals("C0A8000008070000", Store.str(lock, "deviceKey"));
    }

    @Test
    public void openANetworkedLockThroughItsController() throws Exception {
        grantAndStartRadio();
        SbController controller = radio.add(new SbController("C0:A8:00:00:08:11", "SB-CTRL-811", 66));
        // Battery 66 is set in the constructor and the signal is set to 35 before the tap, so both
        // can be checked in the store later.
        controller.signal = 35;
        click(detail("803").findViewById(R.id.tv_bluetooth_open_lock));
        until(() -> controller.openedDoor == 1 && records("NL0000000803").size() == 1);
        // the controller's battery and signal go to the server
        JsonObject stored = server.store.get("controllers", "811");
        // The upload of battery and signal can come after the open record, so the store is polled
        // until rssi holds 35.
        until(() -> Store.integer(stored, "rssi", 0) == 35);
        assertEquals(66, Store.integer(stored, "elec", 0));
    }

    @Test
    public void openATuoBangLock() throws Exception {
        grantAndStartRadio();
        TuoBangLock lock = radio.add(new TuoBangLock("C0:A8:00:00:08:08", "862000000000808", deviceKey("808")));
        click(detail("808").findViewById(R.id.tv_controller_open_lock));
        until(() -> lock.open && records("862000000000808").size() == 1);
        // The open record itself carries openLockStatus 1.
        assertEquals(1, Store.integer(records("862000000000808").get(0), "openLockStatus", 0));
    }

    @Test
    public void removeALockBoundToAControllerAfterResettingIt() throws Exception {
        grantAndStartRadio();
        ControllerDevice main = radio.add(new ControllerDevice("C0:A8:00:00:08:09", "CTRL-C0A800000809", ControllerDevice.MAIN));
        // The controller starts out bound, so removing lock 809 must reset it first; the wait
        // needs both the unbound controller and the cleared space.
        main.bound = true;
        delete(locksOf("西区机房"), "西区机房二号机柜锁");
        // ResetLockEvent: the reset controller lets the lock go
        until(() -> !main.bound && Store.str(server.store.get("locks", "809"), "spaceInfoId") == null);
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
