package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.ui.LockDeviceActivity;
import com.veltatix.nopowerlock.ui.LockDeviceDetailActivity;
import com.veltatix.nopowerlock.ui.LockInstallationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Store;

/** The lock screens against the server replacement (J23-J35, J85, J86). */
public class LockTest extends AppTest {

    @Before
    public void signInAdmin() {
        signIn("admin");
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("nothing was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static LockDeviceDetailActivity detail(String id) throws Exception {
        LockDeviceDetailActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), LockDeviceDetailActivity.class).putExtra("ID", id));
        waitUntil(() -> id.equals(field(detail, "id")) && field(detail, "lockDeviceVo") != null);
        return detail;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the row whose view id shows text, or -1. */
    static int position(ListView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(row(list, i), id))) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the list has rows and every one shows text under id. */
    static boolean all(ListView list, int id, String text) {
        int n = list.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            if (!text(row(list, i), id).contains(text)) {
                return false;
            }
        }
        return n > 0;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(target);
            } catch (NoSuchFieldException e) {
                // a superclass's
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Picks the row of a filter window and confirms it. */
    private static void pick(PopupWindow window, String name) {
        View content = window.getContentView();
        ListView rows = content.findViewById(R.id.list_view);
        int at = position(rows, R.id.tv_name, name);
        assertTrue(name, at >= 0);
        rows.performItemClick(null, at, 0);
        click(content.findViewById(R.id.tv_sure));
    }

    @Test
    public void browseLocksByTypeModelAndNameThenOpenOne() throws Exception {
        LockDeviceActivity screen = Robolectric.buildActivity(LockDeviceActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);

        click(screen.findViewById(R.id.tv_lock_type));
        pick(field(screen, "lockDeviceTypeWindow"), "智能锁");
        waitUntil(() -> all(list, R.id.tv_lock_type, "智能锁") && position(list, R.id.tv_lock_name, "西区机房智能门") >= 0);

        click(screen.findViewById(R.id.tv_lock_model));
        PopupWindow models = field(screen, "lockDeviceModelWindow");
        waitUntil(models::isShowing);
        pick(models, "ZG-800");
        waitUntil(() -> all(list, R.id.tv_lock_model, "ZG-800") && position(list, R.id.tv_lock_name, "西区机房智能门") >= 0);

        // the search screen (Type 5) narrows it by name
        click(screen.findViewById(R.id.ll_search));
        Activity search = open(nextStarted());
        EditText input = search.findViewById(R.id.et_input);
        input.setText("西区");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> all(list, R.id.tv_lock_name, "西区"));
        int at = position(list, R.id.tv_lock_name, "西区机房智能门");
        View row = row(list, at);
        assertEquals("ICIN_A1B2C3D4E5F6", text(row, R.id.tv_lock_id));
        assertEquals("西区机房", text(row, R.id.tv_space_name));
        assertEquals("西城路8号", text(row, R.id.tv_address));

        list.performItemClick(null, at, 0);
        Intent detail = nextStarted();
        assertEquals(LockDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("801", detail.getStringExtra("ID"));
    }

    /** A running space grant of the admin over a space, with the ways it opens by password (StaffApi's fields). */
    private void grant(String spaceId, String openLockWay, String openLockWayFace) {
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
    public void detailShowsThePanelsOfEachType() throws Exception {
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

        // the smart lock's password button only with a grant to open it by password
        LockDeviceDetailActivity zg = detail("801");
        assertEquals("智能锁", text(zg, R.id.tv_lock_type));
        assertEquals("ZG-800", text(zg, R.id.tv_lock_model));
        assertTrue(visible(zg, R.id.tv_controller_open_lock));
        assertTrue(visible(zg, R.id.tv_set_wifi));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visible(zg, R.id.tv_pass));

        grant("503", "2", "1,2");
        LockDeviceDetailActivity face = detail("802");
        assertEquals("人脸面板机", text(face, R.id.tv_lock_type));
        assertEquals("85%", text(face, R.id.tv_ele));
        waitUntil(() -> visible(face, R.id.tv_face_unlock));
        LockDeviceDetailActivity granted = detail("801");
        waitUntil(() -> visible(granted, R.id.tv_pass));
    }

    @Test
    public void remoteOpenThroughTheControllerIsRecorded() throws Exception {
        grant("503", "1", null);
        LockDeviceDetailActivity screen = detail("803");
        click(screen.findViewById(R.id.tv_far_open_lock));
        waitUntil(() -> "锁已打开".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject record = server.store.first("openRecords", r -> "NL0000000803".equals(Store.str(r, "lockInfoCode")));
        assertEquals("31", Store.str(record, "sysUserId"));
        assertEquals("C0A800000811", Store.str(record, "keyCode"));
        assertEquals(1, Store.integer(server.store.get("locks", "803"), "openLockStatus", 0));
    }

    @Test
    public void openingWithoutAGrantIsRefused() throws Exception {
        LockDeviceDetailActivity screen = detail("803");
        click(screen.findViewById(R.id.tv_far_open_lock));
        waitUntil(() -> "您暂无开锁权限".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.first("openRecords", r -> "NL0000000803".equals(Store.str(r, "lockInfoCode"))));
    }

    @Test
    public void smartLockPasswordAfterConfirmingThePhone() throws Exception {
        grant("503", "2", null);
        LockDeviceDetailActivity screen = detail("801");
        waitUntil(() -> visible(screen, R.id.tv_pass));
        click(screen.findViewById(R.id.tv_pass));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent auth = nextStarted();
        assertEquals(2, auth.getIntExtra("Type", 0));
        Activity confirm = open(auth);
        assertEquals("13800000001", text(confirm, R.id.tv_phone));
        click(confirm.findViewById(R.id.tv_code));
        waitUntil(() -> server.store.get("codes", "13800000001:4") != null);
        ((EditText) confirm.findViewById(R.id.et_code)).setText(Store.str(server.store.get("codes", "13800000001:4"), "code"));
        click(confirm.findViewById(R.id.tv_sure));
        waitUntil(confirm::isFinishing);

        // AuthEvent: the detail fetches the password again and shows it
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity show = open(nextStarted());
        String password = Store.str(server.store.first("spaceGrants", g -> "31".equals(Store.str(g, "sysUserId"))), "password");
        assertEquals(6, password.length());
        assertEquals(password, text(show, R.id.tv_pass));
        assertEquals("智能锁开门密码", text(show, R.id.tv_type));
    }

    @Test
    public void aWrongCodeGivesNoPassword() throws Exception {
        grant("503", "1", "2");
        LockDeviceDetailActivity screen = detail("802");
        waitUntil(() -> visible(screen, R.id.tv_face_unlock));
        click(screen.findViewById(R.id.tv_face_unlock));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity confirm = open(nextStarted());
        click(confirm.findViewById(R.id.tv_code));
        waitUntil(() -> server.store.get("codes", "13800000001:4") != null);
        ((EditText) confirm.findViewById(R.id.et_code)).setText("000000".equals(Store.str(server.store.get("codes", "13800000001:4"), "code")) ? "111111" : "000000");
        click(confirm.findViewById(R.id.tv_sure));
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
    }

    /** The lock dialog of a space, from the space list (J36). */
    private SpaceListDialogFragment locksOf(LockInstallationActivity spaces, String spaceName) {
        ListView list = spaces.findViewById(R.id.list_view);
        waitUntil(() -> position(list, R.id.tv_name, spaceName) >= 0);
        list.performItemClick(null, position(list, R.id.tv_name, spaceName), 0);
        waitUntil(() -> shown(spaces, SpaceListDialogFragment.class) != null);
        return shown(spaces, SpaceListDialogFragment.class);
    }

    private static ListView rows(SpaceListDialogFragment dialog) {
        return dialog.getView().findViewById(R.id.list_view);
    }

    @Test
    public void renameALockOfASpace() throws Exception {
        LockInstallationActivity spaces = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        SpaceListDialogFragment dialog = locksOf(spaces, "西区机房");
        click(row(rows(dialog), position(rows(dialog), R.id.tv_lock_name, "西区机房联网柜门")).findViewById(R.id.tv_edit));
        Activity edit = open(nextStarted());
        assertEquals("NL0000000803", text(edit, R.id.et_id));
        assertEquals("联网机房锁", text(edit, R.id.et_type));
        assertEquals("西区机房控制器", text(edit, R.id.et_controller));
        ((EditText) edit.findViewById(R.id.et_name)).setText("西区机房一号柜门");
        click(edit.findViewById(R.id.tv_save));
        waitUntil(edit::isFinishing);
        assertEquals("西区机房一号柜门", Store.str(server.store.get("locks", "803"), "lockName"));
        // RefreshLockInfoEvent: the space's lock dialog is shown again with the new name
        waitUntil(() -> shown(spaces, SpaceListDialogFragment.class) != null
                && position(rows(shown(spaces, SpaceListDialogFragment.class)), R.id.tv_lock_name, "西区机房一号柜门") >= 0);
    }

    @Test
    public void removeAZgLockFromItsSpace() throws Exception {
        LockInstallationActivity spaces = Robolectric.buildActivity(LockInstallationActivity.class).setup().get();
        SpaceListDialogFragment dialog = locksOf(spaces, "西区机房");
        click(row(rows(dialog), position(rows(dialog), R.id.tv_lock_name, "西区机房智能门")).findViewById(R.id.tv_delete));
        NormalDialogFragment sure = (NormalDialogFragment) dialog.getChildFragmentManager().findFragmentByTag(NormalDialogFragment.class.getSimpleName());
        click(sure.getView().findViewById(R.id.tv_sure));
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject lock = server.store.get("locks", "801");
        assertNull(Store.str(lock, "spaceInfoId"));
        assertNull(Store.str(lock, "lockerSuperAdminId"));
        assertEquals(-1, position(rows(dialog), R.id.tv_lock_name, "西区机房智能门"));
    }
}
