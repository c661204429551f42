package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.ui.DownloadOfflineKeyActivity;
import com.veltatix.nopowerlock.ui.KeyActivity;
import com.veltatix.nopowerlock.ui.LockSearchActivity;
import com.veltatix.nopowerlock.ui.OfflineKeyActivity;
import com.veltatix.nopowerlock.ui.OfflineKeyDetailActivity;
import com.veltatix.nopowerlock.utils.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.Store;

/** Offline keys (J48-J53): the list, the downloads into a key and to the phone, a group's details, deleting, local keys. */
public class OfflineKeyTest extends AppTest {

    /** ToastUtil keeps its Toast in a static, which Robolectric keeps from an earlier test's application. */
    @Before
    public void freshToast() throws Exception {
        setStatic(ToastUtil.class, "toast", null);
    }

    private static String time(int daysFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    /** Home grid item 6, 离线Key, as MainFragment opens it. */
    private OfflineKeyActivity offlineKeys() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
        return open(OfflineKeyActivity.class);
    }

    /** The activity the app just started, built from its intent. */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of a list's rows (the given view of each row), as its adapter draws them now. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The tab's list (0 downloaded, 1 expired) in OfflineKeyActivity. */
    private static ListView tab(OfflineKeyActivity activity, int index) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + index);
        return fragment.requireView().findViewById(R.id.list_view);
    }

    /** Spaces and their locks ("space: lock, lock") in an expandable list, as its adapter draws them. */
    private static List<String> spaces(ExpandableListView list, int groupText, int childText) {
        List<String> texts = new ArrayList<>();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            StringBuilder s = new StringBuilder(((TextView) adapter.getGroupView(g, true, null, list).findViewById(groupText)).getText());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                s.append(c == 0 ? ": " : ", ").append(((TextView) adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)
                        .findViewById(childText)).getText());
            }
            texts.add(s.toString());
        }
        return texts;
    }

    /** Ticks a space (group) of the download or detail list. */
    private static void tickSpace(ExpandableListView list, int group) {
        click(list.getExpandableListAdapter().getGroupView(group, true, null, list).findViewById(R.id.iv_select));
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the day a year from now in the open 请选择到期时间 picker and confirms. */
    private static String pickCutOffNextYear() {
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择到期时间", shadowOf(picker).getTitle().toString());
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        Calendar c = Calendar.getInstance();
        date.updateDate(c.get(Calendar.YEAR) + 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return String.valueOf(c.get(Calendar.YEAR) + 1);
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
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
        server.store.put("offlineKeys", key);
        key.addProperty("groupName", "G" + Store.str(key, "id"));
        return key;
    }

    @Test
    public void j48ListsDownloadedKeysAndExpiredOnesApart() {
        signIn("admin");
        serverKey("1223", 1, time(30));
        OfflineKeyActivity activity = offlineKeys();
        waitUntil(() -> tab(activity, 0).getAdapter().getCount() == 1 && tab(activity, 1).getAdapter().getCount() == 1);
        assertEquals(List.of("手机离线授权"), rows(tab(activity, 0), R.id.tv_name));
        assertEquals(List.of("已下载"), rows(tab(activity, 0), R.id.tv_status));
        // the seeded group whose cut-off has passed is listed under status 2 only
        assertEquals(List.of("已失效"), rows(tab(activity, 1), R.id.tv_status));
        assertEquals(List.of("2024-03-01 09:00:00~\n2024-03-31 18:00:00"), rows(tab(activity, 1), R.id.tv_time));

        click(activity.findViewById(R.id.tv_download_key));
        assertEquals(1, open(DownloadOfflineKeyActivity.class).getIntent().getIntExtra("LockType", 0));
    }

    @Test
    public void j50DownloadsBluetoothLockPasswordsToThePhone() {
        signIn("admin");
        OfflineKeyActivity offline = offlineKeys();
        click(offline.findViewById(R.id.tv_download_auth));
        DownloadOfflineKeyActivity download = open(DownloadOfflineKeyActivity.class);
        assertEquals("下载离线授权", ((TextView) download.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView list = download.findViewById(R.id.expend_list_view);
        waitUntil(() -> spaces(list, R.id.tv_space_name, R.id.tv_lock_name).containsAll(List.of("五号机房: 五号机房侧门", "六号配电间: 六号配电间侧门")));

        // search Type 4 by name
        click(download.findViewById(R.id.tv_search));
        LockSearchActivity search = open(LockSearchActivity.class);
        EditText input = search.findViewById(R.id.et_input);
        input.setText("五号");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> spaces(list, R.id.tv_space_name, R.id.tv_lock_name).equals(List.of("五号机房: 五号机房侧门")));

        click(download.findViewById(R.id.cl_operation));
        assertEquals("请选择要下发的锁具", ShadowToast.getTextOfLatestToast());
        tickSpace(list, 0);
        click(download.findViewById(R.id.cl_operation));
        String year = pickCutOffNextYear();
        waitUntil(() -> download.isFinishing());
        assertEquals("下发成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> DBUtils.getBlueKey("c01200000023").getName() != null);
        DBData stored = DBUtils.getBlueKey("c01200000023");
        assertEquals("8899aabbccddeeff0011223344556677", stored.getName());
        assertTrue(stored.getEndTime().startsWith(year));
        assertEquals(2, stored.getVersionAgreement());
        assertEquals(1, server.store.find("offlineKeys", k -> "1223".equals(Store.str(k, "lockInfoId"))).size());
        // the list behind reloads: the new group is downloaded
        waitUntil(() -> tab(offline, 0).getAdapter().getCount() == 1);
    }

    @Test
    public void j51ShowsAGroupsLocksAndJ52DeletesThemFromThePhone() {
        signIn("admin");
        JsonObject first = serverKey("1223", 1, time(30));
        JsonObject second = serverKey("1224", 1, time(30));
        second.addProperty("groupName", Store.str(first, "groupName"));
        DBUtils.insertBlueKey("c01200000023", "8899aabbccddeeff0011223344556677", time(-1), time(30), 2);
        DBUtils.insertBlueKey("c01200000024", "ffeeddccbbaa99887766554433221100", time(-1), time(30), 2);
        OfflineKeyActivity offline = offlineKeys();
        waitUntil(() -> tab(offline, 0).getAdapter().getCount() == 1);
        assertEquals(List.of("2"), rows(tab(offline, 0), R.id.tv_num));
        ListView downloaded = tab(offline, 0);
        downloaded.performItemClick(downloaded.getAdapter().getView(0, null, downloaded), 0, 0);

        OfflineKeyDetailActivity detail = open(OfflineKeyDetailActivity.class);
        assertEquals("手机离线授权", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已下载", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        ExpandableListView list = detail.findViewById(R.id.expend_list_view);
        waitUntil(() -> spaces(list, R.id.tv_space_name, R.id.tv_lock_name).size() == 2);
        assertEquals(List.of("五号机房: 五号机房侧门", "六号配电间: 六号配电间侧门"), spaces(list, R.id.tv_space_name, R.id.tv_lock_name));
        assertEquals(List.of("五号机房: c01200000023", "六号配电间: c01200000024"), spaces(list, R.id.tv_space_name, R.id.tv_lock_id));

        click(detail.findViewById(R.id.tv_button));
        assertEquals("全选", ((TextView) detail.findViewById(R.id.tv_button)).getText().toString());
        click(detail.findViewById(R.id.tv_delete));
        assertEquals("请选择要删除的离线key", ShadowToast.getTextOfLatestToast());
        tickSpace(list, 0);
        click(detail.findViewById(R.id.tv_delete));
        NormalDialogFragment confirm = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof NormalDialogFragment) {
                confirm = (NormalDialogFragment) f;
            }
        }
        assertEquals("确定要删除的离线key？", ((TextView) confirm.getDialog().findViewById(R.id.tv_content)).getText().toString());
        click(confirm.getDialog().findViewById(R.id.tv_sure));
        waitUntil(detail::isFinishing);
        assertNull(DBUtils.getBlueKey("c01200000023").getName());
        assertEquals("ffeeddccbbaa99887766554433221100", DBUtils.getBlueKey("c01200000024").getName());
        assertNull(server.store.get("offlineKeys", Store.str(first, "id")));
        assertTrue(server.store.get("offlineKeys", Store.str(second, "id")) != null);
        waitUntil(() -> rows(tab(offline, 0), R.id.tv_num).equals(List.of("1")));
    }

    @Test
    public void j53ListsTheKeysStoredOnThePhoneUntilTheyExpire() {
        signIn("admin");
        DBUtils.insertKey("LK120000000000001", "a1b2", time(-1), time(30));
        DBUtils.insertKey("LK120000000000002", "c3d4", time(-30), time(-2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        click(main.findViewById(R.id.ll_key));
        KeyActivity keys = open(KeyActivity.class);
        ListView list = keys.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("LK120000000000001"), rows(list, R.id.tv_lock_name));
        assertEquals(List.of("744小时"), rows(list, R.id.tv_time));

        click(keys.findViewById(R.id.ll_box));
        assertEquals("请选择所要下发的离线key", ShadowToast.getTextOfLatestToast());
        click(keys.findViewById(R.id.tv_button));
        click(keys.findViewById(R.id.ll_box));
        assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());
    }
}
