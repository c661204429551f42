/*
 * Drives the records tab, the message-category screens and the search screen under Robolectric,
 * and compares what they show with the server's store. record() adds open-door entries to the
 * store before sign-in; the other tests use data already in the store. Each test signs in as admin
 * and builds the activity it needs. It follows each screen change by building the next activity
 * from the intent that started() returns. Where counts matter, they are computed from the store
 * rather than fixed, so the assertions track its contents.
 */
package com.veltatix.nopowerlock;

import static com.veltatix.nopowerlock.UnlockApplyTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.fragment.UnLockRecordFragment;
import com.veltatix.nopowerlock.ui.LockSearchActivity;
import com.veltatix.nopowerlock.ui.MessageActivity;
import com.veltatix.nopowerlock.ui.MessageTypeActivity;
import com.veltatix.nopowerlock.ui.NewTaskActivity;
import com.veltatix.nopowerlock.ui.UnLockRecordDetailActivity;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.view.FlowViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import stubserver.Store;

/** Unlock records, the message centre and the shared search through their screens. */
public class RecordsTest extends AppTest {

    /** A record as companyLocksLibrary/openDoorRecord stores it, opened today. */
    private void record(String time, int status, int type, String userId, String lockCode) {
        // Each call adds one record to the list. The date part is today's date, so the record
        // counts as a record of the current day. The time argument gives the clock part, e.g.
        // "08:30:00" becomes "<today> 08:30:00".
        JsonObject r = new JsonObject();
        r.addProperty("openLockDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time);
        r.addProperty("openLockStatus", status);
        r.addProperty("openLockType", type);
        r.addProperty("sysUserId", userId);
        r.addProperty("lockInfoCode", lockCode);
        r.addProperty("keyCode", "");
        r.addProperty("lockMode", 2);
        // put adds another entry to the "openRecords" collection, so two calls give the two rows
        // the first test waits for.
        server.store.put("openRecords", r);
    }

    @Test
    public void recordsTabListsTheDaysRecordsWithFiltersAndDetail() {
        // The two records differ in time, status, open type, user and lock. The list's first row
        // and the single row left after filtering must each show the lock name and labels asserted
        // below.
        record("08:30:00", 1, 1, "32", "15000003");
        record("09:00:00", 2, 2, "31", "15000001");
        signIn("admin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_record));
        // The records fragment is looked up by type among the main activity's fragments after the
        // tab click. get() fails the test if none is attached.
        UnLockRecordFragment records = (UnLockRecordFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UnLockRecordFragment).findFirst().get();
        ListView list = records.getView().findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        View latest = row(list, 0);
        assertEquals("配电房东门锁", text(latest, R.id.tv_lockName));
        assertEquals("离线", text(latest, R.id.tv_openLockType));
        assertEquals("锁已关闭", text(latest, R.id.tv_openLockStatus));

        click(records.getView().findViewById(R.id.tv_select));
        // field reads the fragment's private popup by its field name, so renaming
        // unLockRecordWindow breaks this step.
        PopupWindow filters = field(records, "unLockRecordWindow");
        GridView types = filters.getContentView().findViewById(R.id.type_grid);
        // Selects the type grid's entry at position 1. Confirming with tv_sure must then cut the
        // list to exactly one of the two seeded records.
        types.performItemClick(null, 1, 1);
        click(filters.getContentView().findViewById(R.id.tv_sure));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View online = row(list, 0);
        assertEquals("机房机柜锁", text(online, R.id.tv_lockName));
        assertEquals("在线", text(online, R.id.tv_openLockType));

        list.performItemClick(online, 0, 0);
        // The detail activity is built from the intent the row click started, so it receives the
        // same extras as on a device.
        UnLockRecordDetailActivity detail = Robolectric.buildActivity(UnLockRecordDetailActivity.class,
                started(UnLockRecordDetailActivity.class)).setup().get();
        TextView approver = detail.findViewById(R.id.tv_examUserName);
        // The approver text is awaited to be non-empty before the other detail fields are
        // compared, so they are read only once the detail has been filled.
        waitUntil(() -> approver.getText().length() > 0);
        assertEquals("张经理", approver.getText().toString());
        assertEquals("日常巡检", text(detail.getWindow().getDecorView(), R.id.tv_reasonConfig));
        assertEquals("李师傅", text(detail.getWindow().getDecorView(), R.id.tv_openLockName));
        assertEquals("二号机房", text(detail.getWindow().getDecorView(), R.id.tv_spaceName));
    }

    @Test
    public void messageCentreShowsUnreadCategoriesAndReadsThemAll() {
        signIn("admin");
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
        View dot1 = activity.findViewById(R.id.v_1);
        View dot2 = activity.findViewById(R.id.v_2);
        View dot3 = activity.findViewById(R.id.v_3);
        // Dot 2 turning GONE is the signal that the unread state has been applied. Dots 1 and 3
        // must then still be visible.
        waitUntil(() -> dot2.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, dot1.getVisibility());
        assertEquals(View.VISIBLE, dot3.getVisibility());

        click(activity.findViewById(R.id.tv_clear));
        // Clearing asks for confirmation. ShadowAlertDialog returns the most recently shown
        // dialog, and its positive button performs the clearing.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> dot1.getVisibility() == View.GONE && dot3.getVisibility() == View.GONE);
        // Besides the dots, every message of user 31 in the store must now be marked read.
        // Store.str gives the field as a string, so the flag is compared with "true".
        assertTrue(server.store.find("messages", m -> "31".equals(Store.str(m, "userId"))).stream()
                .allMatch(m -> "true".equals(Store.str(m, "read"))));
    }

    @Test
    public void messagesOfOneCategory() {
        signIn("admin");
        MessageTypeActivity types = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
        click(types.findViewById(R.id.ll_type3));
        // The messages screen is built from the intent that the category click started, so it
        // receives the chosen category.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        ListView list = messages.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        View row = row(list, 0);
        assertEquals("系统通知", text(row, R.id.tv_title));
        assertEquals("本月巡检计划已发布，请按时完成", text(row, R.id.tv_message));
    }

    @Test
    public void searchFiltersTheCallingListAndKeepsItsHistory() {
        signIn("admin");
        NewTaskActivity spaces = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
        ListView list = spaces.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        click(spaces.findViewById(R.id.tv_search));
        // The search intent is kept so that a second search screen can be built from it later to
        // check the saved history.
        Intent searchIntent = started(LockSearchActivity.class);
        LockSearchActivity search = Robolectric.buildActivity(LockSearchActivity.class, searchIntent).setup().get();
        EditText input = search.findViewById(R.id.et_input);
        input.setText("二号");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Submitting with IME_ACTION_SEARCH finishes the search screen at once. The filtered
        // result appears in the calling NewTaskActivity's list.
        assertTrue(search.isFinishing());
        // Repeats the filter on the store: spaces of company 101 whose name, code or address
        // contains the term. String.valueOf turns a null field into "null" so contains is never
        // called on null.
        int found = server.store.find("spaces", s -> "101".equals(Store.str(s, "companyInfoId"))
                && Stream.of("name", "code", "address").anyMatch(f -> String.valueOf(Store.str(s, f)).contains("二号"))).size();
        waitUntil(() -> list.getAdapter().getCount() == found);
        position(list, "二号机房"); // is listed
        // The term must be stored under the preference key historical_records2, which the next
        // search screen shows as history.
        waitUntil(() -> "二号".equals(SPUtil.getSpUtil().getString("historical_records2")));

        LockSearchActivity again = Robolectric.buildActivity(LockSearchActivity.class, searchIntent).setup().get();
        FlowViewGroup history = again.findViewById(R.id.flow_group);
        // The rebuilt search screen must show exactly one history entry. Clicking it finishes the
        // screen, as a typed search does.
        assertEquals(1, history.getChildCount());
        click(history.getChildAt(0).findViewById(R.id.tv_title));
        assertTrue(again.isFinishing());
    }
}
