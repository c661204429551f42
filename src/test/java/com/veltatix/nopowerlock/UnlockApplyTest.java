/*
 * Works through unlock applications on their screens against the stub server, as the approver
 * admin and the applicant staff. Helpers find list rows by their text, open a tab of the approval
 * or my-applications screen once its list has rows, and open the details of a tab's first row.
 * Each test then acts on the details or form screen and waits for the stored application, its
 * status, files and the notice message the server keeps for a user. The tests cover approving,
 * refusing, finishing with a photo, and applying for a lock.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.dialog.ApprovalDialogFragment;
import com.veltatix.nopowerlock.dialog.GetImageDialogFragment;
import com.veltatix.nopowerlock.dialog.UnLockingDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SpaceListDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.ui.NewTaskActivity;
import com.veltatix.nopowerlock.ui.NewTaskDoActivity;
import com.veltatix.nopowerlock.ui.UnLockApplyActivity;
import com.veltatix.nopowerlock.ui.UnLockApplyMineActivity;
import com.veltatix.nopowerlock.ui.UnLockDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Unlock applications through their screens: lists, approval, refusal, finishing with a photo, applying. */
public class UnlockApplyTest extends AppTest {

    /** The row of the list whose name is this. */
    static int position(ListView list, String name) {
        // Rows are matched by their tv_name text unless another view id is given.
        return position(list, R.id.tv_name, name);
    }

    /** The row of the list whose view id shows this. */
    static int position(ListView list, int id, String name) {
        // Each row is built from the adapter and checked in order, so the first match wins when
        // names repeat.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(row(list, i), id))) {
                return i;
            }
        }
        // An AssertionError naming the missing entry makes a failed lookup read as a test failure.
        throw new AssertionError(name + " not listed");
    }

    /** The list of the tab at index in UnLockApplyActivity or UnLockApplyMineActivity, once it has rows. */
    static ListView tab(FragmentActivity activity, int index) {
        // Tab 0 is already shown when the screen opens, so only later tabs are selected.
        if (index > 0) {
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            tabs.getTabAt(index).select();
        }
        // The tab fragments are read from the activity's private fragments field, in tab order.
        List<Fragment> fragments = field(activity, "fragments");
        ListView list = fragments.get(index).getView().findViewById(R.id.list_view);
        // Lists load asynchronously, so this waits for at least one row. A tab expected to be
        // empty would wait until waitUntil gives up.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static Intent opened(Class<?> type) {
        // The next requested start must exist and name the given class. The intent is returned so
        // the test can build that activity from it.
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private UnLockDetailsActivity detailOfFirstRow(FragmentActivity list, int tab) {
        ListView rows = tab(list, tab);
        // The row view is passed with position 0 and id 0, the same as a tap on the first row.
        rows.performItemClick(row(rows, 0), 0, 0);
        UnLockDetailsActivity detail = Robolectric.buildActivity(UnLockDetailsActivity.class, opened(UnLockDetailsActivity.class)).setup().get();
        TextView code = detail.findViewById(R.id.tv_applyCode);
        // The application code is filled in once the details reply has arrived, so an empty code
        // means still loading.
        waitUntil(() -> code.getText().length() > 0);
        return detail;
    }

    private JsonObject lastMessage(String userId) {
        List<JsonObject> messages = server.store.find("messages", m -> userId.equals(Store.str(m, "userId")));
        // The newest message is taken to be the last one in the store. A user with no messages
        // makes get(-1) throw.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void approverSeesTheApplicationsAssignedToThem() {
        signIn("admin");
        UnLockApplyActivity activity = Robolectric.buildActivity(UnLockApplyActivity.class).setup().get();
        // As admin, the pending tab holds the one application assigned for approval.
        ListView pending = tab(activity, 0);
        assertEquals(1, pending.getAdapter().getCount());
        View row = row(pending, 0);
        assertEquals("SQ202612100900001", text(row, R.id.tv_code));
        assertEquals("李师傅", text(row, R.id.tv_userName));
        assertEquals("保安部", text(row, R.id.tv_officeName));
        assertEquals("配电房东门锁", text(row, R.id.tv_lockName));
        assertEquals("待审批", text(row, R.id.tv_status));
    }

    @Test
    public void applicantTracksTheirOwnApplications() {
        signIn("staff");
        UnLockApplyActivity approvals = Robolectric.buildActivity(UnLockApplyActivity.class).setup().get();
        // From the approval screen, tv_button leads to the applicant's own applications.
        click(approvals.findViewById(R.id.tv_button));
        UnLockApplyMineActivity mine = Robolectric.buildActivity(UnLockApplyMineActivity.class, opened(UnLockApplyMineActivity.class)).setup().get();
        assertEquals("一号配电房", text(row(tab(mine, 0), 0), R.id.tv_spaceName));
        assertEquals("机房机柜锁", text(row(tab(mine, 1), 0), R.id.tv_lockName));
        // Tab index 4 holds the refused applications.
        View refused = row(tab(mine, 4), 0);
        assertEquals("配电房西门锁", text(refused, R.id.tv_lockName));
        assertEquals("已拒绝", text(refused, R.id.tv_status));
    }

    @Test
    public void approvingGrantsTheLockForItsTimeRange() {
        JsonObject application = server.store.get("applications", "1541");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Start one hour before now and end one hour after, 3600_000 ms each way, so now falls
        // inside the range.
        String start = format.format(new Date(System.currentTimeMillis() - 3600_000));
        String end = format.format(new Date(System.currentTimeMillis() + 3600_000));
        application.addProperty("startTime", start);
        application.addProperty("endTime", end);
        signIn("admin");
        UnLockDetailsActivity detail = detailOfFirstRow(Robolectric.buildActivity(UnLockApplyActivity.class).setup().get(), 0);
        assertEquals("李师傅", text(detail.getWindow().getDecorView(), R.id.tv_applyUserName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom).getVisibility());

        click(detail.findViewById(R.id.tv_sure));
        // Status 2 marks approval. The validity window is set from the application's own start and
        // end.
        waitUntil(() -> Store.integer(application, "status", 0) == 2);
        assertEquals(start, Store.str(application, "validTime"));
        assertEquals(end, Store.str(application, "inValidTime"));
        // After approving, the screen returns to the application list.
        waitUntil(() -> UnLockApplyActivity.class.getName().equals(nextStartedClassName()));
        // The applicant, user 32, gets a notice about the approval.
        assertEquals("开锁申请已通过", Store.str(lastMessage("32"), "title"));

        // Signed in as the applicant, the test asks the server whether lock 15000001 may be
        // opened, and the expected answer is false.
        signIn("staff");
        Map<String, Object> lock = new HashMap<>();
        lock.put("id", "15000001");
        assertFalse(RetrofitManager.create(API.class).checkPermission(lock).blockingFirst().getContent());
    }

    @Test
    public void refusalNeedsAReason() {
        signIn("admin");
        UnLockDetailsActivity detail = detailOfFirstRow(Robolectric.buildActivity(UnLockApplyActivity.class).setup().get(), 0);
        click(detail.findViewById(R.id.tv_refuse));
        // The refusal dialog is held in a private field of the details screen.
        UnLockingDialogFragment dialog = field(detail, "unLockingDialogFragment");
        View sure = dialog.getView().findViewById(R.id.tv_sure);
        // Confirming with no reason is stopped on the device. The store still shows status 1, so
        // nothing was sent.
        click(sure);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Store.integer(server.store.get("applications", "1541"), "status", 0));

        ((EditText) dialog.getView().findViewById(R.id.et_reason)).setText("该时段停电检修");
        click(sure);
        JsonObject application = server.store.get("applications", "1541");
        // Status 5 marks refusal, stored with the typed reason.
        waitUntil(() -> Store.integer(application, "status", 0) == 5);
        assertEquals("该时段停电检修", Store.str(application, "refuseReason"));
        assertEquals("开锁申请被拒绝", Store.str(lastMessage("32"), "title"));
    }

    @Test
    public void applicantFinishesTheTaskWithAPhoto() throws Exception {
        signIn("staff");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // status 1 is put on the intent the way a banner would open this screen.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), UnLockApplyMineActivity.class).putExtra("status", 1);
        // Tab 1 holds the applicant's application that can be finished.
        UnLockDetailsActivity detail = detailOfFirstRow(Robolectric.buildActivity(UnLockApplyMineActivity.class, banner).setup().get(), 1);
        View endTask = detail.findViewById(R.id.tv_end_task);
        assertEquals(View.VISIBLE, endTask.getVisibility());

        click(endTask);
        // Ending the task opens the image source dialog, and the album choice must send an
        // ACTION_PICK request.
        GetImageDialogFragment picker = field(detail, "imageDialogFragment");
        click(picker.getView().findViewById(R.id.tv_album));
        File photo = new File(detail.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64×48 PNG written to the cache dir stands in for the chosen photo.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick with the file's Uri sends the upload and the finish request.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        JsonObject application = server.store.get("applications", "1542");
        // Status 3 marks a finished task, recorded with a finish time.
        waitUntil(() -> Store.integer(application, "status", 0) == 3);
        String image = Store.str(application, "image");
        // The uploaded file is stored under uploadImg/ followed by the name the application
        // records.
        assertNotNull(server.store.get("files", "uploadImg/" + image));
        assertNotNull(Store.str(application, "finishTime"));
        waitUntil(() -> UnLockApplyActivity.class.getName().equals(nextStartedClassName()));

        // The finished application is reopened with status 3 and isMine 1, the extras for viewing
        // one's own finished task.
        Intent finished = new Intent(detail, UnLockDetailsActivity.class).putExtra("id", "1542").putExtra("status", 3).putExtra("isMine", 1);
        UnLockDetailsActivity done = Robolectric.buildActivity(UnLockDetailsActivity.class, finished).setup().get();
        waitUntil(() -> done.findViewById(R.id.ll_finish_task).getVisibility() == View.VISIBLE);
        click(done.findViewById(R.id.iv_image));
        // Tapping the photo shows it enlarged in the screen's popup window.
        assertTrue(((PopupWindow) field(done, "bigImageWindow")).isShowing());
    }

    @Test
    public void applyingForALockWithoutAGrant() {
        signIn("staff");
        // Every space grant of user 32 is removed first, so the lock must be applied for instead
        // of opened directly.
        server.store.find("spaceGrants", g -> "32".equals(Store.str(g, "sysUserId"))).forEach(g -> server.store.remove("spaceGrants", Store.str(g, "id")));
        UnLockApplyActivity applications = Robolectric.buildActivity(UnLockApplyActivity.class).setup().get();
        click(applications.findViewById(R.id.ll_add));
        NewTaskActivity spaces = Robolectric.buildActivity(NewTaskActivity.class, opened(NewTaskActivity.class)).setup().get();
        ListView spaceList = spaces.findViewById(R.id.list_view);
        waitUntil(() -> spaceList.getAdapter().getCount() > 0);
        int first = position(spaceList, "一号配电房");
        // Tapping the space opens a dialog of its locks, whose view exists only after it has been
        // shown.
        spaceList.performItemClick(row(spaceList, first), first, 0);
        SpaceListDialogFragment locks = field(spaces, "spaceListDialogFragment");
        waitUntil(() -> locks.getView() != null);
        ListView lockList = locks.getView().findViewById(R.id.list_view);
        View lock = row(lockList, position(lockList, R.id.tv_lock_name, "配电房东门锁"));
        click(lock.findViewById(R.id.tv_open));
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] form = new Intent[1];
        waitUntil(() -> (form[0] = nextStarted()) != null);
        assertEquals(NewTaskDoActivity.class.getName(), form[0].getComponent().getClassName());

        NewTaskDoActivity task = Robolectric.buildActivity(NewTaskDoActivity.class, form[0]).setup().get();
        assertEquals("一号配电房", text(task.getWindow().getDecorView(), R.id.tv_space_name));
        List<?> reasons = field(task, "reasonList");
        List<?> approvers = field(task, "approvalList");
        // The form loads its three reasons and one approver itself. Submitting before that would
        // check an empty form.
        waitUntil(() -> reasons.size() == 3 && approvers.size() == 1);
        click(task.findViewById(R.id.tv_submit));
        // With no reason chosen, the reason is the first thing the form reports.
        assertEquals("请选择开锁事由", ShadowToast.getTextOfLatestToast());

        click(task.findViewById(R.id.tv_reason));
        // The reason list here is a platform DialogFragment, so it is cast to that type.
        ListView reasonList = (ListView) ((android.app.DialogFragment) field(task, "reasonDialogFragment")).getView();
        // Position 2 picks the third reason, the one stored on the application below.
        reasonList.performItemClick(null, 2, 2);
        click(task.findViewById(R.id.tv_start_time));
        // The start time is accepted at the picker's default value.
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(task.findViewById(R.id.tv_end_time));
        // The end picker's DatePicker is reached through two private fields, then set to tomorrow.
        DatePicker date = field(field(task, "endPickerView"), "datePicker");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        click(task.findViewById(R.id.tv_approval));
        ApprovalDialogFragment approval = field(task, "approvalDialogFragment");
        // Confirming the approval dialog without a choice takes its one approver, user 31.
        click(approval.getView().findViewById(R.id.tv_sure));
        assertEquals("张经理", text(task.getWindow().getDecorView(), R.id.tv_approval));
        ((EditText) task.findViewById(R.id.et_remark)).setText("更换锁芯");

        click(task.findViewById(R.id.tv_submit));
        // A successful submit closes the form, and the space list closes with it.
        waitUntil(task::isFinishing);
        // The remark is unique, so it finds the application this test just filed.
        JsonObject filed = server.store.first("applications", a -> "更换锁芯".equals(Store.str(a, "remark")));
        assertEquals("1521", Store.str(filed, "lockId"));
        assertEquals("应急抢修", Store.str(filed, "reason"));
        assertEquals("31", Store.str(filed, "approvalUserId"));
        assertTrue(spaces.isFinishing());
        // The approver, user 31, gets a message that names the lock.
        assertTrue(Store.str(lastMessage("31"), "message").contains("配电房东门锁"));
    }

    static String nextStartedClassName() {
        Intent intent = nextStarted();
        // This gives null both when nothing was started and when the intent has no component, such
        // as an album pick request.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
