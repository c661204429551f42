/*
 * Exercises offline keys end to end: OfflineKeyActivity's two tabs, downloading lock passwords to
 * the phone, downloading keys into a connected Bluetooth key, a group's detail with deletion, and
 * keys stored locally. Each test seeds two sides, server.store for the server's records and
 * DBUtils for the phone's database, then drives the screens from MainActivity's grid or search
 * bar. Devices are put in range on a radio created on first use, and until makes them advertise on
 * every poll, so scans and connections can progress while the test waits. open follows the intents
 * the app starts and builds the wanted screen. The list helpers read texts back through adapters
 * rather than from laid-out views.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.ui.DownloadOfflineKeyActivity;
import com.veltatix.nopowerlock.ui.KeyActivity;
import com.veltatix.nopowerlock.ui.LockSearchActivity;
import com.veltatix.nopowerlock.ui.OfflineKeyActivity;
import com.veltatix.nopowerlock.ui.OfflineKeyDetailActivity;
import com.veltatix.nopowerlock.ui.KeyLinkNewActivity;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import devicestub.BleDevice;
import devicestub.BtLock;
import devicestub.KeyDevice;
import stubserver.Store;

/** Offline keys: the list, the downloads into a key and to the phone, a group's details, deleting, local keys. */
public class OfflineKeyTest extends AppTest {

    /**
     * The code every KeyDevice here reports; one test registers it as a company key, another sets
     * KEY12000000000009 against it.
     */
    static final String KEY_CODE = "KEY12000000000001";

    /** ToastUtil keeps its Toast in a static, which Robolectric keeps from an earlier test's application. */
    @Before
    public void freshToast() throws Exception {
        setStatic(ToastUtil.class, "toast", null);
    }

    private <T extends BleDevice> T inRange(T device) {
        // The radio is created on first use and shared by all devices added in the same test.
        if (radio == null) {
            radio = new BlueToothRadio();
        }
        return radio.add(device);
    }

    /** Waits while the devices in range answer the app's scans. */
    private void until(BooleanSupplier condition) {
        waitUntil(() -> {
            // Advertising runs before each check, so a condition that depends on a scan or a
            // connection gets a chance to turn true.
            radio.advertise();
            return condition.getAsBoolean();
        });
    }

    /** Taps the device in the scan list of the home's search bar. */
    private KeyLinkNewActivity tapInScan(MainActivity main, BleDevice device) {
        click(main.findViewById(R.id.ll_search));
        KeyLinkNewActivity link = open(KeyLinkNewActivity.class);
        ListView list = link.findViewById(R.id.next_list_view);
        // Waits until the device has a row in the scan list, then taps that row.
        until(() -> row(list, device) >= 0);
        shadowOf(list).performItemClick(row(list, device));
        return link;
    }

    /** Connects the device through the home's search bar, as a user does before using it. */
    private void connect(MainActivity main, BleDevice device) {
        KeyLinkNewActivity link = tapInScan(main, device);
        // Both are required: the link screen has finished and the radio reports the device
        // connected.
        until(() -> link.isFinishing() && radio.connected(device));
    }

    /** The phone loses its network (the app's receiver hears it). */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the connectivity broadcast, then idling the main looper so
        // the receiver runs; the assertion confirms the static flag went false.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(LockApplication.isNetwork);
    }

    private static String time(int daysFromNow) {
        // Adds whole days to now, e.g. -1 gives this time yesterday; the long literal keeps
        // daysFromNow * 86400000 from overflowing int, which would happen past about 24 days.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    /** Home grid item 6, 离线Key, as MainFragment opens it. */
    private OfflineKeyActivity offlineKeys() {
        return offlineKeys(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private OfflineKeyActivity offlineKeys(MainActivity main) {
        GridView grid = main.findViewById(R.id.grid_view);
        // Item 6 is clicked with the view its adapter makes, and the OfflineKeyActivity it starts
        // is then built.
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        return open(OfflineKeyActivity.class);
    }

    /** The activity the app started for that screen (others started meanwhile are passed over), built from its intent. */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        // Consumes started intents in order until one names the wanted class; those passed over
        // are gone, and if none matches the test fails.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The texts of a list's rows (the given view of each row), as its adapter draws them now. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // No adapter gives an empty list; each row is made fresh with getView, so the texts are
        // what the adapter draws now.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The tab's list (0 downloaded, 1 expired) in OfflineKeyActivity. */
    private static ListView tab(OfflineKeyActivity activity, int index) {
        // The tab's fragment is found by tag "f" plus the index, e.g. "f1" for expired;
        // requireView throws if the fragment has no view yet.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + index);
        return fragment.requireView().findViewById(R.id.list_view);
    }

    /** Spaces and their locks ("space: lock, lock") in an expandable list, as its adapter draws them. */
    private static List<String> spaces(ExpandableListView list, int childText) {
        List<String> texts = new ArrayList<>();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            StringBuilder s = new StringBuilder(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.tv_space_name)).getText());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Joins children as "space: lock, lock", e.g. "一号配电房: 配电房北窗"; isLastChild is true
                // only for the final child.
                s.append(c == 0 ? ": " : ", ").append(((TextView) adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)
                        .findViewById(childText)).getText());
            }
            texts.add(s.toString());
        }
        return texts;
    }

    /** The position of the space (group) with that name in the download or detail list. */
    private static int space(ExpandableListView list, String name) {
        // Compares the drawn group name exactly; returns -1 when the name is absent or there is no
        // adapter yet.
        for (int g = 0; list.getExpandableListAdapter() != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
            TextView text = list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(R.id.tv_space_name);
            if (name.equals(text.getText().toString())) {
                return g;
            }
        }
        return -1;
    }

    /** The names of the locks listed under that space (none when the space isn't listed). */
    private static List<String> locks(ExpandableListView list, String space) {
        List<String> names = new ArrayList<>();
        int g = space(list, space);
        // Reads LockVo items from the adapter's data, not drawn rows; a group of -1 skips the
        // loop, so the result is empty.
        for (int c = 0; g >= 0 && c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
            names.add(((OfflineKeyVo.LockVo) list.getExpandableListAdapter().getChild(g, c)).getLockName());
        }
        return names;
    }

    /** Picks an area, then one of its children, in the download screen's area picker. */
    private static void pickArea(DownloadOfflineKeyActivity download, String root, String child) {
        click(download.findViewById(R.id.tv_area));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView roots = popup.findViewById(R.id.list_view);
        waitUntil(() -> roots.getAdapter() != null && roots.getAdapter().getCount() > 0);   // the areas come apart from the locks
        for (int i = 0; i < roots.getAdapter().getCount(); i++) {
            // Each root with that name is clicked, which fills the child list read next from the
            // first child of add_list.
            if (root.equals(((com.veltatix.nopowerlock.bean.vo.AreaVo) roots.getAdapter().getItem(i)).getName())) {
                shadowOf(roots).performItemClick(i);
            }
        }
        ListView children = ((ViewGroup) popup.findViewById(R.id.add_list)).getChildAt(0).findViewById(R.id.add_list_view);
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            View row = children.getAdapter().getView(i, null, children);
            if (child.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // Children are matched by their drawn tv_name and clicked through that view.
                click(row.findViewById(R.id.tv_name));
            }
        }
        // tv_sure confirms the area chosen in the popup.
        click(popup.findViewById(R.id.tv_sure));
    }

    /** Ticks a space (group) of the download or detail list. */
    private static void tickSpace(ExpandableListView list, int group) {
        // The tick is clicked on iv_select of a freshly made group view.
        click(list.getExpandableListAdapter().getGroupView(group, true, null, list).findViewById(R.id.iv_select));
    }

    /** Picks the day a year from now in the open 请选择到期时间 picker and confirms. */
    private static String pickCutOffNextYear() {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The title is checked first, so a different alert dialog is never confirmed.
        assertEquals("请选择到期时间", shadowOf(picker).getTitle().toString());
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        Calendar c = Calendar.getInstance();
        // Same month and day a year on; the returned year is what the stored end time is expected
        // to start with.
        date.updateDate(c.get(Calendar.YEAR) + 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return String.valueOf(c.get(Calendar.YEAR) + 1);
    }

    private static String dialogText() {
        // Reads tv_title of the latest dialog, whichever dialog that is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /** The admin's grant over the seeded spaces 一号配电房 and 二号机房 (the staff area's space grants). */
    private void grantSpaces() {
        // Spaces 501 and 1512 for user 31 of company 101, valid until 2099, each grant in a group
        // named "G-OFF" plus the space id.
        for (String space : new String[]{"501", "1512"}) {
            JsonObject grant = new JsonObject();
            grant.addProperty("groupName", "G-OFF" + space);
            grant.addProperty("sysUserId", "31");
            grant.addProperty("spaceInfoId", space);
            grant.addProperty("companyInfoId", "101");
            grant.addProperty("startTime", "2024-01-01 00:00:00");
            grant.addProperty("endTime", "2099-12-31 23:59:59");
            server.store.put("spaceGrants", grant);
        }
    }

    /** An offline key of the signed-in admin on the server, in its own group. */
    private JsonObject serverKey(String lockId, int type, String endTime) {
        JsonObject key = new JsonObject();
        key.addProperty("sysUserId", "31");
        key.addProperty("type", type);
        key.addProperty("lockInfoId", lockId);
        key.addProperty("key", "00");
        key.addProperty("startTime", time(-1));
        key.addProperty("endTime", endTime);
        // The group name is set after put so it can use the id the store assigned, e.g. id 7 gives
        // "G7"; the tests expect later edits to the returned object to show in the store's record.
        server.store.put("offlineKeys", key);
        key.addProperty("groupName", "G" + Store.str(key, "id"));
        return key;
    }

    @Test
    public void listsDownloadedKeysAndLeadsToTheDownloads() {
        signIn("admin");
        // One type 1 key valid for 30 more days gives one downloaded group with one lock.
        serverKey("1223", 1, time(30));
        OfflineKeyActivity activity = offlineKeys();
        waitUntil(() -> tab(activity, 0).getAdapter().getCount() == 1);
        assertEquals(List.of("手机离线授权"), rows(tab(activity, 0), R.id.tv_name));
        assertEquals(List.of("已下载"), rows(tab(activity, 0), R.id.tv_status));
        assertEquals(List.of("1"), rows(tab(activity, 0), R.id.tv_num));

        click(activity.findViewById(R.id.tv_download_key));
        // tv_download_key opens the download screen with LockType 1, and tv_download_auth opens it
        // with LockType 2.
        assertEquals(1, open(DownloadOfflineKeyActivity.class).getIntent().getIntExtra("LockType", 0));
        click(activity.findViewById(R.id.tv_download_auth));
        assertEquals(2, open(DownloadOfflineKeyActivity.class).getIntent().getIntExtra("LockType", 0));
    }

    @Test
    public void anExpiredKeyIsListedUnderStatus2AndRefusedOffline() {
        // G1251 (lock 1224) was downloaded to this phone and its cut-off has passed
        DBUtils.insertBlueKey("c01200000024", "ffeeddccbbaa99887766554433221100", "2024-03-01 09:00:00", "2024-03-31 18:00:00", 2);
        signIn("admin");
        // The address matches the stored id c01200000024 once its colons are removed and its
        // letters lowercased.
        BtLock lock = inRange(new BtLock("C0:12:00:00:00:24", "BLE-LOCK", 80));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OfflineKeyActivity activity = offlineKeys(main);
        // The expired key lands in tab 1, with its range split over two lines; tab 0 stays empty.
        waitUntil(() -> tab(activity, 1).getAdapter().getCount() == 1);
        assertEquals(List.of("已失效"), rows(tab(activity, 1), R.id.tv_status));
        assertEquals(List.of("2024-03-01 09:00:00~\n2024-03-31 18:00:00"), rows(tab(activity, 1), R.id.tv_time));
        assertEquals(0, tab(activity, 0).getAdapter().getCount());

        // Offline, the tap is refused: the toast is shown, the phone's database no longer gives a
        // name for that lock, and no connection is made.
        offline();
        tapInScan(main, lock);
        assertEquals("离线key已过期,请重新下载。", ShadowToast.getTextOfLatestToast());
        assertNull(DBUtils.getBlueKey("c01200000024").getName());
        assertFalse(radio.connected(lock));
    }

    @Test
    public void downloadsBluetoothLockPasswordsToThePhone() {
        signIn("admin");
        grantSpaces();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OfflineKeyActivity offline = offlineKeys(main);
        click(offline.findViewById(R.id.tv_download_auth));
        DownloadOfflineKeyActivity download = open(DownloadOfflineKeyActivity.class);
        assertEquals("下载离线授权", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView list = download.findViewById(R.id.expend_list_view);
        // Both granted spaces must list their locks before the search narrows the list.
        waitUntil(() -> locks(list, "一号配电房").contains("配电房北窗") && locks(list, "二号机房").contains("机房北窗"));

        // search Type 4 by name
        click(download.findViewById(R.id.tv_search));
        LockSearchActivity search = open(LockSearchActivity.class);
        EditText input = search.findViewById(R.id.et_input);
        input.setText("配电房北");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> spaces(list, R.id.tv_lock_name).equals(List.of("一号配电房: 配电房北窗")));

        // Submitting with nothing ticked only toasts; once group 0 is ticked, the cut-off picker
        // opens.
        click(download.findViewById(R.id.cl_operation));
        assertEquals("请选择要下发的锁具", ShadowToast.getTextOfLatestToast());
        tickSpace(list, 0);
        click(download.findViewById(R.id.cl_operation));
        String year = pickCutOffNextYear();
        waitUntil(() -> download.isFinishing());
        assertEquals("下发成功", ShadowToast.getTextOfLatestToast());
        // The password is stored under c01200000023 once the screen finishes, with an end time in
        // the picked year and version 2; the server holds exactly one key for lock 1223.
        waitUntil(() -> DBUtils.getBlueKey("c01200000023").getName() != null);
        DBData stored = DBUtils.getBlueKey("c01200000023");
        assertEquals("8899aabbccddeeff0011223344556677", stored.getName());
        assertTrue(stored.getEndTime().startsWith(year));
        assertEquals(2, stored.getVersionAgreement());
        assertEquals(1, server.store.find("offlineKeys", k -> "1223".equals(Store.str(k, "lockInfoId"))).size());
        // the list behind reloads: the new group is downloaded
        waitUntil(() -> tab(offline, 0).getAdapter().getCount() == 1);

        // then that lock is opened offline with it, connected through the home's search bar
        BtLock lock = inRange(new BtLock("C0:12:00:00:00:23", "BLE-LOCK", 90));
        // The phone goes offline only after the download, so the password stored on the phone is
        // what opens the lock.
        offline();
        connect(main, lock);
        click(main.findViewById(R.id.iv_unlock));
        // The unlock tap has to open the lock and leave exactly one entry in the offline list.
        until(() -> lock.open && DBUtils.getOffLineList().size() == 1);
    }

    @Test
    public void aGroupsLocksAreShownAndDeletedFromThePhone() {
        // Both locks already have passwords on the phone; on the server the second key is moved
        // into the first key's group, so one group of 2 is listed.
        DBUtils.insertBlueKey("c01200000023", "8899aabbccddeeff0011223344556677", time(-1), time(30), 2);
        DBUtils.insertBlueKey("c01200000024", "ffeeddccbbaa99887766554433221100", time(-1), time(30), 2);
        signIn("admin");
        JsonObject first = serverKey("1223", 1, time(30));
        JsonObject second = serverKey("1224", 1, time(30));
        second.addProperty("groupName", Store.str(first, "groupName"));
        OfflineKeyActivity offline = offlineKeys();
        waitUntil(() -> tab(offline, 0).getAdapter().getCount() == 1);
        assertEquals(List.of("2"), rows(tab(offline, 0), R.id.tv_num));
        ListView downloaded = tab(offline, 0);
        downloaded.performItemClick(downloaded.getAdapter().getView(0, null, downloaded), 0, 0);

        OfflineKeyDetailActivity detail = open(OfflineKeyDetailActivity.class);
        assertEquals("手机离线授权", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已下载", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        ExpandableListView list = detail.findViewById(R.id.expend_list_view);
        waitUntil(() -> spaces(list, R.id.tv_lock_name).size() == 2);
        assertEquals(List.of("一号配电房: 配电房北窗", "二号机房: 机房北窗"), spaces(list, R.id.tv_lock_name));
        assertEquals(List.of("一号配电房: c01200000023", "二号机房: c01200000024"), spaces(list, R.id.tv_lock_id));

        // tv_button switches the detail into selection, after which it reads 全选.
        click(detail.findViewById(R.id.tv_button));
        assertEquals("全选", ((TextView) detail.findViewById(R.id.tv_button)).getText().toString());
        // Deleting with nothing ticked toasts; ticking group 0 then selects only the first space's
        // lock.
        click(detail.findViewById(R.id.tv_delete));
        assertEquals("请选择要删除的离线key", ShadowToast.getTextOfLatestToast());
        tickSpace(list, 0);
        click(detail.findViewById(R.id.tv_delete));
        NormalDialogFragment confirm = null;
        // The last NormalDialogFragment among the fragments is taken as the confirmation.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalDialogFragment) {
                confirm = (NormalDialogFragment) f;
            }
        }
        assertEquals("确定要删除的离线key？", ((TextView) confirm.getDialog().findViewById(R.id.tv_content)).getText().toString());
        click(confirm.getDialog().findViewById(R.id.tv_sure));
        waitUntil(detail::isFinishing);
        // Only the ticked lock is removed, from both the phone and the server; the other key
        // remains, so the list behind drops to 1.
        assertNull(DBUtils.getBlueKey("c01200000023").getName());
        assertEquals("ffeeddccbbaa99887766554433221100", DBUtils.getBlueKey("c01200000024").getName());
        assertNull(server.store.get("offlineKeys", Store.str(first, "id")));
        assertTrue(server.store.get("offlineKeys", Store.str(second, "id")) != null);
        waitUntil(() -> rows(tab(offline, 0), R.id.tv_num).equals(List.of("1")));
    }

    @Test
    public void writesTheChosenStoredKeysIntoTheConnectedKey() {
        // One key valid for 30 more days and one that ended 2 days ago; only the first is listed.
        DBUtils.insertKey("LK120000000000001", "a1b2", time(-1), time(30));
        DBUtils.insertKey("LK120000000000002", "c3d4", time(-30), time(-2));
        signIn("admin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        click(main.findViewById(R.id.ll_key));
        KeyActivity keys = open(KeyActivity.class);
        ListView list = keys.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("LK120000000000001"), rows(list, R.id.tv_lock_name));
        // 744 hours is 31 days times 24, the span from a day ago to 30 days ahead.
        assertEquals(List.of("744小时"), rows(list, R.id.tv_time));

        // With nothing chosen the box only toasts; after tv_button the same tap stops at
        // Bluetooth, because no key is connected yet.
        click(keys.findViewById(R.id.ll_box));
        assertEquals("请选择所要下发的离线key", ShadowToast.getTextOfLatestToast());
        click(keys.findViewById(R.id.tv_button));
        click(keys.findViewById(R.id.ll_box));
        assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());

        KeyDevice key = inRange(new KeyDevice("D0:12:00:00:00:01", "NPL-KEY", KEY_CODE, 80));
        connect(main, key);
        click(keys.findViewById(R.id.ll_box));
        assertEquals("增加离线 key 授权信息", dialogText());
        // the chosen key is staged for the key's 0x61 (01), whose identity step stops at the CPK licence
        until(() -> "身份认证异常".equals(ShadowToast.getTextOfLatestToast()));
        // The device recorded configType "01", and the staged entry pairs the lock code with the
        // key stored for it.
        assertEquals("01", key.configType);
        DownloadOfflineKey staged = BlueToothValueUtils.getInst().getOfflineKeyVo().get(0);
        assertEquals(List.of("LK120000000000001", "a1b2"), List.of(staged.getLockCode(), staged.getKey()));
    }

    @Test
    public void downloadsKeysIntoTheConnectedKeyUntilTheLicenceRefuses() {
        signIn("admin");
        grantSpaces();
        // the key is one of the company's (registered as adding a new key over Bluetooth does)
        JsonObject registered = new JsonObject();
        // Registered under company 101 with KEY_CODE, the code that the connected device reports.
        registered.addProperty("companyInfoId", "101");
        registered.addProperty("keyName", "五号钥匙");
        registered.addProperty("keyCode", KEY_CODE);
        server.store.put("keys", registered);
        KeyDevice key = inRange(new KeyDevice("D0:12:00:00:00:01", "NPL-KEY", KEY_CODE, 80));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect(main, key);
        click(offlineKeys(main).findViewById(R.id.tv_download_key));
        DownloadOfflineKeyActivity download = open(DownloadOfflineKeyActivity.class);
        assertEquals("下载离线key", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView list = download.findViewById(R.id.expend_list_view);
        // Both spaces list their locks before the area filter is applied.
        waitUntil(() -> locks(list, "一号配电房").contains("配电房北门") && locks(list, "二号机房").contains("机房北门"));

        pickArea(download, "示例市", "东城区");
        // After the area pick, 二号机房 leaves the list and 一号配电房 keeps its lock.
        waitUntil(() -> space(list, "二号机房") < 0 && locks(list, "一号配电房").contains("配电房北门"));
        tickSpace(list, space(list, "一号配电房"));
        click(download.findViewById(R.id.cl_operation));
        pickCutOffNextYear();
        // the key asks the phone to prove itself (0x62); CPK's calculatePublicKey needs a licence, which refuses
        until(() -> "身份认证异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("01", key.configType);
        assertEquals("正在下发", dialogText());
        // Although the device refused, the server made a key for lock 1221 tied to KEY_CODE, the
        // phone stores that key under LK120000000000001, and the screen stays open.
        JsonObject made = server.store.first("offlineKeys", k -> "1221".equals(Store.str(k, "lockInfoId")));
        assertEquals(KEY_CODE, Store.str(made, "keyCode"));
        waitUntil(() -> DBUtils.getKey("LK120000000000001").getName() != null);
        assertEquals(Store.str(made, "key"), DBUtils.getKey("LK120000000000001").getName());
        assertFalse(download.isFinishing());
    }

    @Test
    public void aKeysOfflineKeysAreNotDeletedThroughAnotherKey() {
        signIn("admin");
        // Type 2 key on lock 1221 that belongs to KEY12000000000009, while the connected device
        // reports KEY_CODE.
        JsonObject other = serverKey("1221", 2, time(30));
        other.addProperty("keyCode", "KEY12000000000009");
        KeyDevice key = inRange(new KeyDevice("D0:12:00:00:00:01", "NPL-KEY", KEY_CODE, 80));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect(main, key);
        OfflineKeyActivity offline = offlineKeys(main);
        waitUntil(() -> tab(offline, 0).getAdapter().getCount() == 1);
        // The row and the detail show the owning key's code, not the connected key's.
        assertEquals(List.of("KEY12000000000009"), rows(tab(offline, 0), R.id.tv_key_id));
        ListView downloaded = tab(offline, 0);
        downloaded.performItemClick(downloaded.getAdapter().getView(0, null, downloaded), 0, 0);
        OfflineKeyDetailActivity detail = open(OfflineKeyDetailActivity.class);
        assertEquals("KEY12000000000009", ((TextView) detail.findViewById(R.id.tv_key_id)).getText().toString());
        ExpandableListView list = detail.findViewById(R.id.expend_list_view);
        waitUntil(() -> spaces(list, R.id.tv_lock_name).equals(List.of("一号配电房: 配电房北门")));
        click(detail.findViewById(R.id.tv_button));
        tickSpace(list, 0);
        click(detail.findViewById(R.id.tv_delete));
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalDialogFragment) {
                click(((NormalDialogFragment) f).getDialog().findViewById(R.id.tv_sure));
            }
        }
        // The delete is refused with the mismatch toast, the device saw configType "02", and the
        // server key survives.
        assertEquals("钥匙ID不匹配，无法删除", ShadowToast.getTextOfLatestToast());
        assertEquals("02", key.configType);
        assertTrue(server.store.get("offlineKeys", Store.str(other, "id")) != null);
    }
}
