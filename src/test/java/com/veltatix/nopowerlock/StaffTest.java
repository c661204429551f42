/*
 * Drives the staff screens end to end against the stub server, signed in as admin: the staff tab,
 * one person's details, adding, editing and deleting staff, and granting and revoking spaces and
 * keys. Each test opens a screen, fills or taps its views, waits for the asynchronous replies,
 * then checks both the screen and the server's store. The edit and delete tests share editStaff,
 * which walks from user 32's details screen into the edit screen and keeps the details activity in
 * a field. settle and pickDate cover the two waits the forms need: a count of answered requests,
 * and a confirmed date dialog.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.DepartmentDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.fragment.PersonnelManageFragment;
import com.veltatix.nopowerlock.ui.PersonnelDetailsActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorKeyActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorKeyAddActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorSpaceActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorSpaceAddActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorSpaceAddNextActivity;
import com.veltatix.nopowerlock.ui.staff.AuthorSpaceDetailsActivity;
import com.veltatix.nopowerlock.ui.staff.NewAddStaffActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.Store;

/** The staff tab, a person's details, adding, editing and deleting staff, and space and key grants. */
public class StaffTest extends AppTest {

    @Before
    public void signInAsAdmin() {
        // Location, storage and camera are granted up front so the screens' runtime permission
        // checks pass without a prompt, including the album picking in the space-grant test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("admin");
    }

    /**
     * Detail rows share one layout, so the row is found by its own id first and the value is read
     * from that row's tv_explain child.
     */
    private static String explain(Activity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.tv_explain)).getText().toString();
    }

    /** Sets the time picker's day to today plus the given years and confirms it. */
    private static void pickDate(int years) {
        // The picker is the newest AlertDialog, so this must run right after the tap that opened
        // it.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, years);
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        // Calendar.MONTH is zero-based like DatePicker's month, so it passes straight through.
        // Calendar.add keeps month and day, so pickDate(2) sets the same day two years ahead, and
        // pickDate(0) sets today.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits until the server has answered n requests, and the main looper has had their replies. */
    private void settle(int n) {
        // n is compared with server.served() as a running total, not as a count of new requests.
        // With n of 0 this wait passes at once and settle is only the pause that follows.
        waitUntil(() -> server.served() >= n);
        // A fixed 300 ms of wall-clock time, counted from when the request count is reached, gives
        // the replies time to reach the views.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /**
     * Set by editStaff and read by the delete test, which expects the details screen to close as
     * well as the edit screen.
     */
    private PersonnelDetailsActivity details;

    /** The staff member 李师傅 (id 32) from his details screen into the edit screen. */
    private NewAddStaffActivity editStaff() {
        // modifiable true is what the details test expects to show the tv_button that leads into
        // editing.
        details = open(PersonnelDetailsActivity.class, new Intent()
                .putExtra("id", "32").putExtra("modifiable", true));
        // The name shows once the details reply has arrived. Tapping earlier could open the editor
        // without its data.
        waitUntil(() -> "李师傅".equals(text(details, R.id.tv_user_name)));
        click(details.findViewById(R.id.tv_button));
        // The start is asynchronous, so the test polls until an activity has been requested before
        // taking its intent.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        NewAddStaffActivity edit = open(NewAddStaffActivity.class, started(NewAddStaffActivity.class));
        // The title tells the edit screen apart from the empty add screen that the add tests open
        // with Status 1.
        assertEquals("编辑人员", text(edit, R.id.tv_title));
        return edit;
    }

    @Test
    public void staffTabListsStaffByOfficeAndReloads() {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tv_tab_staff));
        // The staff tab is looked up as a fragment of the main activity. tv_num reading "2" marks
        // that the tab's data has loaded.
        View tab = dialog(main, PersonnelManageFragment.class).getView();
        waitUntil(() -> "2".equals(((TextView) tab.findViewById(R.id.tv_num)).getText().toString()));
        ExpandableListView list = tab.findViewById(R.id.expend_list_view);
        // the company's staff without an office, then 工程部 (张经理) and 保安部 (李师傅, one space, one key)
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // Group index 2 is the third office group and child 0 is its first person. The row is
        // built fresh from the adapter, not taken from the screen.
        View staff = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        assertEquals("李师傅", ((TextView) staff.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) staff.findViewById(R.id.tv_space_num)).getText().toString());
        assertEquals("1", ((TextView) staff.findViewById(R.id.tv_key_num)).getText().toString());
        // The key cell opens the key grant list for that person, and UserId carries his id "32".
        click(staff.findViewById(R.id.cl_key));
        assertEquals("32", started(AuthorKeyActivity.class).getStringExtra("UserId"));

        // Grant "95" is taken away on the server only, so the tab shows nothing new until it is
        // told to reload.
        server.store.remove("keyGrants", "95");
        // A UserStatusEvent on the default bus makes the tab fetch again. The wait below rebuilds
        // the row each poll, because the adapter's data changes.
        EventBus.getDefault().post(new UserStatusEvent(0));
        waitUntil(() -> ((TextView) list.getExpandableListAdapter().getChildView(2, 0, true, null, list)
                .findViewById(R.id.tv_key)).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailsShowAPerson() {
        PersonnelDetailsActivity details = open(PersonnelDetailsActivity.class, new Intent()
                .putExtra("id", "32").putExtra("modifiable", true));
        waitUntil(() -> "李师傅".equals(text(details, R.id.tv_user_name)));
        // Each explain call reads one labelled row of the details screen: login name, phone, role,
        // and the two yes/no flags.
        assertEquals("staff", explain(details, R.id.ll_name));
        assertEquals("保安部", text(details, R.id.tv_office_name));
        assertEquals("13800000002", explain(details, R.id.ll_phone));
        assertEquals("员工", explain(details, R.id.ll_role_name));
        assertEquals("是", explain(details, R.id.ll_is_app_install));
        assertEquals("否", explain(details, R.id.ll_is_user_manage));
        // The edit button is shown because the screen was opened with modifiable true.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_button).getVisibility());
    }

    @Test
    public void addStaffThenHeSignsInWithHisPermissions() {
        NewAddStaffActivity add = open(NewAddStaffActivity.class, new Intent().putExtra("Status", 1));
        ((EditText) add.findViewById(R.id.et_name)).setText("王工");
        ((EditText) add.findViewById(R.id.et_login_name)).setText("wanggong");
        ((EditText) add.findViewById(R.id.et_pass)).setText("abc123!");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000009");
        ((EditText) add.findViewById(R.id.et_email)).setText("wang+gong@example.com");
        ((EditText) add.findViewById(R.id.et_identity)).setText("110101********803X");
        // The switch is toggled before the startup loads settle, and settle(5) waits until five
        // requests in all have been answered, so the role and office pickers have data.
        click(add.findViewById(R.id.switch_user_manage));
        settle(5);
        click(add.findViewById(R.id.cl_role));
        // ListSelectDialogFragment lives in the platform fragment manager, not the support one, so
        // it is found through getFragmentManager.
        ListSelectDialogFragment roles = (ListSelectDialogFragment) add.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment).findFirst().get();
        // Row 1 of the role list is the role shown below. Row 0 of the office list becomes 工程部.
        clickRow((ListView) roles.getView(), 1);
        assertEquals("员工", text(add, R.id.et_role));
        click(add.findViewById(R.id.cl_office));
        DepartmentDialogFragment offices = dialog(add, DepartmentDialogFragment.class);
        clickRow(offices.getView().findViewById(R.id.list_view), 0);
        click(offices.getView().findViewById(R.id.tv_sure));
        assertEquals("工程部", text(add, R.id.et_office));
        // a new person has no masked ID card to stand for his number
        click(add.findViewById(R.id.tv_save));
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_identity)).setText("11010119900307803X");
        click(add.findViewById(R.id.tv_save));
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());
        // The stored email must keep its plus sign, so the form and request encoding must not turn
        // it into a space.
        assertEquals("wang+gong@example.com", Store.str(server.store.first("users", u -> "wanggong".equals(Store.str(u, "userName"))), "email"));
        // Signing in as the new account shows that the server kept the flags the form sent. Its
        // login bean carries isAppUser 1 and isOperateLock 2.
        signIn("wanggong");
        assertEquals(1, LockApplication.loginBean.getIsAppUser());
        assertEquals(2, LockApplication.loginBean.getIsOperateLock());
    }

    @Test
    public void editingTheOfficeWarnsAndDropsSpaceGrants() {
        NewAddStaffActivity edit = editStaff();
        assertEquals("李师傅", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("示例路9号");
        // The address is typed before the loads settle. Seven is a running total, so it includes
        // the requests made by sign-in and the details screen.
        settle(7);
        click(edit.findViewById(R.id.cl_office));
        // Touching the office on an existing person first shows a warning, and only confirming it
        // leads to the office list.
        TextView warning = dialog(edit, NormalDialogFragment.class).getView().findViewById(R.id.tv_title);
        assertEquals("修改所属部门", warning.getText().toString());
        // Confirming the warning opens the office list. Row 0 there is the office with id "11", as
        // the store check below expects.
        sure(edit);
        DepartmentDialogFragment offices = dialog(edit, DepartmentDialogFragment.class);
        clickRow(offices.getView().findViewById(R.id.list_view), 0);
        click(offices.getView().findViewById(R.id.tv_sure));

        click(edit.findViewById(R.id.tv_save));
        waitUntil(() -> "已修改".equals(ShadowToast.getTextOfLatestToast()));
        Store store = server.store;
        // One save carries both the new office and the new address.
        assertEquals("11", Store.str(store.get("users", "32"), "officeId"));
        assertEquals("示例路9号", Store.str(store.get("users", "32"), "address"));
        // Moving to another office leaves user 32 with no space grants at all on the server.
        assertTrue(store.find("spaceGrants", g -> "32".equals(Store.str(g, "sysUserId"))).isEmpty());
    }

    @Test
    public void deleteStaffRemovesHimAndHisGrants() {
        NewAddStaffActivity edit = editStaff();
        // Delete asks for confirmation, and sure confirms it.
        click(edit.findViewById(R.id.tv_delete));
        sure(edit);
        waitUntil(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.get("users", "32"));
        // details was set by editStaff, so deleting from the edit screen also closes the details
        // screen beneath it.
        assertTrue(details.isFinishing());
        // These check whole tables, so they rely on every grant in the starting store belonging to
        // user 32.
        assertTrue(server.store.all("keyGrants").isEmpty());
        assertTrue(server.store.all("spaceGrants").isEmpty());
    }

    @Test
    public void spaceGrantDetailsExtendThenRevoke() {
        // UserId picks whose grants load. Name and Office are passed for the screens to show.
        Intent intent = new Intent().putExtra("UserId", "32").putExtra("Name", "李师傅").putExtra("Office", "保安部");
        AuthorSpaceActivity grants = open(AuthorSpaceActivity.class, intent);
        waitUntil(() -> list(grants).getAdapter().getCount() == 1);
        View row = list(grants).getAdapter().getView(0, null, list(grants));
        // tv_num on the row reads "1" for user 32's one space grant.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        clickRow(list(grants), 0);

        // The row tap has requested the details screen, and it is built from that started intent.
        AuthorSpaceDetailsActivity details = open(AuthorSpaceDetailsActivity.class, started(AuthorSpaceDetailsActivity.class));
        waitUntil(() -> "日常巡检".equals(text(details, R.id.tv_reason)));
        assertEquals("李师傅", text(details, R.id.tv_name));
        click(details.findViewById(R.id.tv_delay));
        // The delay picker moves the grant's end two years from today, and the server saves it on
        // grant "91".
        pickDate(2);
        waitUntil(() -> "延期成功".equals(ShadowToast.getTextOfLatestToast()));
        String end = Store.str(server.store.get("spaceGrants", "91"), "endTime");
        // The details screen shows exactly the string the server stored.
        assertEquals(text(details, R.id.tv_end), end);
        // The list reloads by itself after the delay. Its row's time text must end with the new
        // end time.
        waitUntil(() -> list(grants).getAdapter().getCount() == 1 && ((TextView) list(grants).getAdapter().getView(0, null, list(grants))
                .findViewById(R.id.tv_time)).getText().toString().endsWith(end));

        // tv_button switches the list into selecting. The select icon is then tapped on a row
        // built fresh from the adapter.
        click(grants.findViewById(R.id.tv_button));
        click(list(grants).getAdapter().getView(0, null, list(grants)).findViewById(R.id.iv_select));
        click(grants.findViewById(R.id.tv_delete));
        sure(grants);
        // Both the server table and the on-screen list must be empty, so the list reloads after
        // the revoke.
        waitUntil(() -> server.store.all("spaceGrants").isEmpty() && list(grants).getAdapter().getCount() == 0);
    }

    @Test
    public void grantSpacesWithPasswordAndFace() throws Exception {
        Intent intent = new Intent().putExtra("UserId", "32").putExtra("Name", "李师傅").putExtra("Office", "保安部");
        AuthorSpaceAddActivity add = open(AuthorSpaceAddActivity.class, intent);
        // the subject's spaces but 一号配电房, which is granted already
        List<String> offered = new ArrayList<>();
        // The expected offer is worked out from the store: every space of subject "1", minus those
        // user 32 already holds. For example, three spaces with one held leaves two rows.
        server.store.find("spaces", s -> "1".equals(Store.str(s, "subjectId"))).forEach(s -> offered.add(Store.str(s, "id")));
        // The grant count is taken before submitting, so the final wait can expect it to grow by
        // exactly the number of offered spaces.
        int grants = server.store.all("spaceGrants").size();
        server.store.find("spaceGrants", g -> "32".equals(Store.str(g, "sysUserId"))).forEach(g -> offered.remove(Store.str(g, "spaceInfoId")));
        waitUntil(() -> list(add).getAdapter().getCount() == offered.size());
        // tv_button selects all offered rows, and cl_operation moves on to the next screen with
        // that many spaces.
        click(add.findViewById(R.id.tv_button));
        click(add.findViewById(R.id.cl_operation));
        AuthorSpaceAddNextActivity next = open(AuthorSpaceAddNextActivity.class, started(AuthorSpaceAddNextActivity.class));
        assertEquals(String.valueOf(offered.size()), text(next, R.id.tv_num));
        // The third section and the face button show only after the next screen's own loads, so
        // both are awaited before reading the card count.
        waitUntil(() -> next.findViewById(R.id.cl_3).getVisibility() == View.VISIBLE
                && next.findViewById(R.id.tv_face_bt).getVisibility() == View.VISIBLE);
        // Locks of type 8 in the offered spaces are counted, and the screen must show the same
        // number in et_card_num.
        int cardLocks = server.store.find("locks", l -> offered.contains(Store.str(l, "spaceInfoId"))
                && Store.integer(l, "lockType", 0) == 8).size();
        assertEquals(String.valueOf(cardLocks), text(next, R.id.et_card_num));

        click(next.findViewById(R.id.cl_start));
        // The start is set to today and the end to a year ahead, each through its own date dialog.
        pickDate(0);
        click(next.findViewById(R.id.cl_end));
        pickDate(1);
        ((EditText) next.findViewById(R.id.et_reason)).setText("设备检修");
        // These three taps set the unlock options. The test expects them to be saved as
        // openLockWay "2" and openLockWayFace "1,2".
        click(next.findViewById(R.id.tv_pass));
        click(next.findViewById(R.id.tv_face_bt));
        click(next.findViewById(R.id.tv_pass_bt));

        click(next.findViewById(R.id.iv_identity));
        // iv_identity opens a picture source dialog, and choosing the album sends a for-result
        // intent. The test then answers it itself.
        click(dialog(next, DialogFragment.class).getView().findViewById(R.id.tv_album));
        File photo = new File(next.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40×40 PNG in the cache dir is enough for a real file to be uploaded.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int files = server.store.all("files").size();
        // The pending album request is answered with the photo's file Uri, as a gallery app would.
        shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The upload has arrived once the files table grows. settle(0) then only adds its 300 ms
        // pause before submitting.
        waitUntil(() -> server.store.all("files").size() > files);
        settle(0);

        click(next.findViewById(R.id.tv_sure));
        // The grants are written one per offered space, so the count tells when the submit has
        // finished.
        waitUntil(() -> server.store.all("spaceGrants").size() == grants + offered.size());
        JsonObject grant = server.store.first("spaceGrants", g -> "53".equals(Store.str(g, "spaceInfoId")));
        assertEquals("101", Store.str(grant, "companyInfoId"));
        assertEquals("设备检修", Store.str(grant, "authReason"));
        assertEquals("2", Store.str(grant, "openLockWay"));
        assertEquals("1,2", Store.str(grant, "openLockWayFace"));
        // The stored face photo refers to the uploaded file by a layerFile/ path.
        assertTrue(Store.str(grant, "facePhoto").startsWith("layerFile/"));
        // the album's intent stays listed (without a component) until the grant's reply opens a screen
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent() != null);
        // The reply takes the user back to the grant list screen.
        started(AuthorSpaceActivity.class);
    }

    @Test
    public void keyGrantsListedAndRevoked() {
        Intent intent = new Intent().putExtra("UserId", "32").putExtra("Name", "李师傅").putExtra("Office", "保安部");
        AuthorKeyActivity keys = open(AuthorKeyActivity.class, intent);
        // The key list holds user 32's one key grant.
        waitUntil(() -> list(keys).getAdapter().getCount() == 1);
        View row = list(keys).getAdapter().getView(0, null, list(keys));
        assertEquals("保安钥匙", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        click(keys.findViewById(R.id.tv_button));
        click(list(keys).getAdapter().getView(0, null, list(keys)).findViewById(R.id.iv_select));
        click(keys.findViewById(R.id.tv_delete));
        sure(keys);
        // The revoke succeeds once the server table is empty and the list has reloaded with no
        // rows.
        waitUntil(() -> server.store.all("keyGrants").isEmpty() && list(keys).getAdapter().getCount() == 0);
    }

    @Test
    public void grantAKey() {
        // Key grants are added here for user 31, whose list of keys he can be lent holds two.
        AuthorKeyAddActivity add = open(AuthorKeyAddActivity.class, new Intent().putExtra("UserId", "31"));
        // 保安钥匙 is lent to 李师傅 already
        waitUntil(() -> list(add).getAdapter().getCount() == 2);
        // Row 1 is the key with library id "82", judging by the store check below.
        click(list(add).getAdapter().getView(1, null, list(add)).findViewById(R.id.iv_select));
        click(add.findViewById(R.id.cl_operation));
        // The result dialog only appears after the server has answered, so the store is read after
        // this wait.
        waitUntil(() -> add.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NormalDialogFragment));
        assertEquals("31", Store.str(server.store.first("keyGrants", g -> "82".equals(Store.str(g, "companyKeyLibraryId"))), "sysUserId"));
        NormalDialogFragment done = dialog(add, NormalDialogFragment.class);
        assertEquals("授权成功！", ((TextView) done.getView().findViewById(R.id.tv_title)).getText().toString());
        // Dismissing the success dialog closes the add screen.
        click(done.getView().findViewById(R.id.tv_cancel));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aWeakPasswordIsRefusedWithItsMessage() {
        // Only name, login name and password are filled, because the password check alone must
        // stop the save.
        NewAddStaffActivity add = open(NewAddStaffActivity.class, new Intent().putExtra("Status", 1));
        ((EditText) add.findViewById(R.id.et_name)).setText("王工");
        ((EditText) add.findViewById(R.id.et_login_name)).setText("wanggong");
        ((EditText) add.findViewById(R.id.et_pass)).setText("abcdef12");
        click(add.findViewById(R.id.tv_save));
        assertEquals("密码需要字母、数字、特殊字符组合", ShadowToast.getTextOfLatestToast());
        // No user was created, so the refusal happens on the device before any request is sent.
        assertNull(server.store.first("users", u -> "wanggong".equals(Store.str(u, "userName"))));
    }
}
