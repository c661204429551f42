/*
 * Robolectric tests for the key screens, run against the server store with admin signed in before
 * each test. They cover the key library and a key's details, the passwords and fingerprints of one
 * key, the key firmware list, and registering or renaming a key over Bluetooth. The helpers find
 * rows by their text, tick rows in manage mode, read the app's result dialog, and pick a user in
 * the picker. Tests that need a key in range put key 1111 into the store and add a KeyDevice to a
 * new BlueToothRadio. connected() then saves that key as the last link and builds the home screen,
 * which reconnects it before the other screens use it.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.dialog.add.ResetBlueToothNameDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SelectUserDialogFragment;
import com.veltatix.nopowerlock.ui.add.KeyDetailsActivity;
import com.veltatix.nopowerlock.ui.add.KeyManageMentActivity;
import com.veltatix.nopowerlock.ui.KeyLinkNewActivity;
import com.veltatix.nopowerlock.ui.add.KeyNewAddActivity;
import com.veltatix.nopowerlock.ui.add.KeyNewAddThreeActivity;
import com.veltatix.nopowerlock.ui.add.KeyNewAddTwoActivity;
import com.veltatix.nopowerlock.ui.mykey.FingerprintAddActivity;
import com.veltatix.nopowerlock.ui.mykey.FingerprintAddTwoActivity;
import com.veltatix.nopowerlock.ui.mykey.FingerprintDetailsActivity;
import com.veltatix.nopowerlock.ui.mykey.FingerprintManageActivity;
import com.veltatix.nopowerlock.ui.mykey.FirmwareUpdateActivity;
import com.veltatix.nopowerlock.ui.mykey.MyKeyActivity;
import com.veltatix.nopowerlock.ui.mykey.PassDetailsActivity;
import com.veltatix.nopowerlock.ui.mykey.PassLssueActivity;
import com.veltatix.nopowerlock.ui.mykey.PassLssuePhoneActivity;
import com.veltatix.nopowerlock.ui.mykey.PassLssueTwoActivity;
import com.veltatix.nopowerlock.ui.mykey.PassManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.veltatix.nopowerlock.popwindow.BlueToothInfoWindow;
import com.veltatix.nopowerlock.utils.SPUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import devicestub.KeyDevice;
import stubserver.Store;

/** The key library, a key's details, its passwords and fingerprints, and key firmware. */
public class KeyTest extends AppTest {

    @Before
    public void signInAsAdmin() {
        // Runs before each test, so every screen opened starts out signed in.
        signIn("admin");
    }

    /** The Bluetooth key stand-in in range, for the tests that need one; the store knows key 1111 (model BK-100). */
    private KeyDevice key(String keyCode) throws Exception {
        // Closes any link and clears keyInfoArg first, so nothing from an earlier test's key is
        // still held.
        closeLinks();
        JsonObject record = new JsonObject();
        for (String[] f : new String[][]{{"id", "1111"}, {"subjectId", "1"}, {"companyInfoId", "101"}, {"keyName", "巡检钥匙"},
                {"keyCode", "KEY20240000001111"}, {"keyModelInfoId", "71"}, {"hardwareVersion", "V2.1"}, {"softwareVersion", "1.0.3.0"}}) {
            record.addProperty(f[0], f[1]);
        }
        server.store.put("keys", record);
        // Android Bluetooth scans need location permission, so it is granted before any scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        radio = new BlueToothRadio();
        // The 85 is what the app later shows as "85%".
        return radio.add(new KeyDevice("D0:00:00:00:11:11", "NPL-KEY", keyCode, 85));
    }

    /** Closes the links as every test does, and also forgets the key versions a connected key left in LockApplication.keyInfoArg. */
    @Override
    protected void closeLinks() {
        // super runs first; the static keyInfoArg is then cleared so versions from one test's key
        // do not reach the next.
        super.closeLinks();
        LockApplication.keyInfoArg = null;
    }

    /** Waits while the key answers the app's scans. */
    private void until(BooleanSupplier condition) {
        // Advertises on each poll, so a scan the app is running sees the key before the condition
        // is checked.
        waitUntil(() -> {
            radio.advertise();
            return condition.getAsBoolean();
        });
    }

    /** Home reconnects the key it was last linked to; its scan screen then lists it as connected. */
    private KeyLinkNewActivity connected(KeyDevice key) {
        // Both values are saved before MainActivity is built, because home reads them when it
        // starts in order to reconnect.
        SPUtil.getSpUtil().saveValue(key.mac, "blue_tooth_mac");
        SPUtil.getSpUtil().saveValue(1, "blue_tooth_type");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The battery text "85%" is read from the key, which shows the link is up.
        until(() -> "85%".equals(text(main, R.id.tv_power)));
        click(main.findViewById(R.id.ll_search));
        Intent intent = nextStarted();
        // Home can start other screens first, so intents are taken one by one until the scan
        // screen's intent turns up.
        while (!KeyLinkNewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        return open(KeyLinkNewActivity.class, intent);
    }

    /** The row of a list whose text view shows the text, or -1. */
    private static int row(AbsListView list, int id, String text) {
        // Builds each row through the adapter and returns the first match; an empty list also
        // gives -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Checks a row in manage mode by its select box. */
    private static void check(ListView list, int position) {
        // The select box sits in a row view built by the adapter, not in the one the list has laid
        // out.
        click(list.getAdapter().getView(position, null, list).findViewById(R.id.iv_select));
    }

    /** What the app's result dialog (showBtLoadingDialog) says. */
    private static String shownResult() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog has been shown yet, so waits that compare the text keep polling
        // instead of failing on a null.
        return latest == null ? "" : ((TextView) latest.findViewById(R.id.tv_title)).getText().toString();
    }

    private JsonObject auth(String notes) {
        // The first auth whose notes match, or null when none is left, which the delete checks
        // rely on.
        return server.store.first("keyAuths", a -> notes.equals(Store.str(a, "notes")));
    }

    /** Picks office and person in the user picker the screen opens from cl_1. */
    private void pickUser(FragmentActivity screen, String office, String person) {
        // the screen asked for the people when it opened: its reply in
        long end = System.currentTimeMillis() + 500;
        // Waits on wall-clock time through waitUntil rather than just sleeping.
        waitUntil(() -> System.currentTimeMillis() > end);
        click(screen.findViewById(R.id.cl_1));
        SelectUserDialogFragment picker = dialog(screen, SelectUserDialogFragment.class);
        ListView offices = picker.getView().findViewById(R.id.list_office);
        // The office is picked first and the person list is read only after that; the picked name
        // must then show in et_name.
        clickRow(offices, row(offices, R.id.tv_name, office));
        ListView people = picker.getView().findViewById(R.id.list_person);
        clickRow(people, row(people, R.id.tv_name, person));
        click(picker.getView().findViewById(R.id.tv_sure));
        assertEquals(person, text(screen, R.id.et_name));
    }

    @Test
    public void keyManagementListsOpensAddsAndDeletesKeys() {
        KeyManageMentActivity keys = open(KeyManageMentActivity.class, new Intent());
        ListView list = keys.findViewById(R.id.list_view);
        // The second key appearing shows that the list has loaded.
        waitUntil(() -> row(list, R.id.tv_name, "工程钥匙2") >= 0);
        clickRow(list, row(list, R.id.tv_name, "工程钥匙1"));
        Intent details = started(KeyDetailsActivity.class);
        // The details intent carries the tapped key as a parcelable AuthKeyListVo.
        assertEquals("K0001", details.<AuthKeyListVo>getParcelableExtra("AuthKeyListVo").getKeyCode());
        click(keys.findViewById(R.id.tv_add));
        started(KeyNewAddActivity.class);

        // tv_button switches the list to manage mode, in which rows can be ticked for deletion.
        click(keys.findViewById(R.id.tv_button));
        check(list, row(list, R.id.tv_name, "工程钥匙2"));
        click(keys.findViewById(R.id.tv_delete));
        sure(keys);
        waitUntil(() -> row(list, R.id.tv_name, "工程钥匙2") < 0 && row(list, R.id.tv_name, "工程钥匙1") >= 0);
        // The deleted key is store id 82, and the auth noted 二号钥匙指纹 is gone with it.
        assertNull(server.store.get("keys", "82"));
        assertNull(auth("二号钥匙指纹"));
    }

    @Test
    public void keyDetailsRenameTheKeyAndLeadToItsFingerprintsAndPasswords() {
        KeyManageMentActivity keys = open(KeyManageMentActivity.class, new Intent());
        ListView list = keys.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_name, "工程钥匙1") >= 0);
        clickRow(list, row(list, R.id.tv_name, "工程钥匙1"));
        KeyDetailsActivity details = open(KeyDetailsActivity.class, started(KeyDetailsActivity.class));
        // The model name BK-100 belongs to model 71.
        assertEquals("BK-100", text(details, R.id.tv_model));

        click(details.findViewById(R.id.tv_rename));
        ResetBlueToothNameDialogFragment rename = dialog(details, ResetBlueToothNameDialogFragment.class);
        ((EditText) rename.getView().findViewById(R.id.et_value)).setText("Key_A1");
        click(rename.getView().findViewById(R.id.tv_sure));
        // The rename must show on the details screen, in the store under id 81, and on the
        // still-open management list.
        waitUntil(() -> "Key_A1".equals(text(details, R.id.tv_name)));
        assertEquals("Key_A1", Store.str(server.store.get("keys", "81"), "keyName"));
        waitUntil(() -> row(list, R.id.tv_name, "Key_A1") >= 0);

        click(details.findViewById(R.id.tv_fingerprint));
        // The fingerprint and password screens both receive the key id 81.
        assertEquals("81", started(FingerprintManageActivity.class).getStringExtra("KeyId"));
        click(details.findViewById(R.id.tv_pass));
        assertEquals("81", started(PassManageActivity.class).getStringExtra("KeyId"));
    }

    @Test
    public void passwordsOfOneKeyAreListedEditedAndDeleted() {
        PassManageActivity passes = open(PassManageActivity.class, new Intent()
                .putExtra("AuthId", "31").putExtra("KeyId", "81"));
        ListView list = passes.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_model, "密码001") >= 0);
        // key 82's password is not key 81's
        assertEquals(-1, row(list, R.id.tv_model, "二号钥匙密码"));

        clickRow(list, row(list, R.id.tv_model, "密码001"));
        PassDetailsActivity details = open(PassDetailsActivity.class, started(PassDetailsActivity.class));
        assertEquals("李师傅", text(details, R.id.tv_name));
        // The detail screen shows the stored user and password.
        assertEquals("135790", text(details, R.id.et_pass));
        ((EditText) details.findViewById(R.id.et_remark)).setText("值班密码");
        ((EditText) details.findViewById(R.id.et_pass)).setText("112233");
        click(details.findViewById(R.id.tv_sure));
        // After saving, the list reloads with the new remark, and the store holds the new
        // password.
        waitUntil(() -> row(list, R.id.tv_model, "值班密码") >= 0);
        assertEquals("112233", Store.str(auth("值班密码"), "password"));

        click(passes.findViewById(R.id.tv_button));
        check(list, row(list, R.id.tv_model, "值班密码"));
        click(passes.findViewById(R.id.tv_delete));
        // Deleting asks for confirmation with this text before sure() confirms it.
        assertEquals("删除后，将无法密码开锁", ((TextView) dialog(passes, NormalDialogFragment.class).getView()
                .findViewById(R.id.tv_content)).getText().toString());
        sure(passes);
        waitUntil(() -> auth("值班密码") == null && row(list, R.id.tv_model, "值班密码") < 0);
        // Deleting one password leaves key 82's password in place.
        assertTrue(auth("二号钥匙密码") != null);
    }

    @Test
    public void issueAPasswordFromThePhone() {
        PassManageActivity passes = open(PassManageActivity.class, new Intent()
                .putExtra("AuthId", "31").putExtra("KeyId", "81"));
        ListView list = passes.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_model, "密码001") >= 0);
        click(passes.findViewById(R.id.tv_add));
        PassLssueActivity issue = open(PassLssueActivity.class, started(PassLssueActivity.class));
        click(issue.findViewById(R.id.tv_phone_lssue));
        PassLssuePhoneActivity phone = open(PassLssuePhoneActivity.class, started(PassLssuePhoneActivity.class));
        // The remark is filled in as 密码002, after the existing 密码001.
        assertEquals("密码002", text(phone, R.id.et_remark));
        pickUser(phone, "保安部", "李师傅");
        GridView keypad = phone.findViewById(R.id.grid_view);
        // Keypad cells 0 to 4 type the digits 1 to 5, and tv_middle adds the 0, giving 123450.
        for (int digit = 1; digit <= 5; digit++) {
            clickRow(keypad, digit - 1);
        }
        click(phone.findViewById(R.id.tv_middle));
        assertEquals("123450", text(phone, R.id.et_pass));
        click(phone.findViewById(R.id.cl_sure));
        // Success shows in the app's result dialog, after which the new auth is in the store.
        waitUntil(() -> "下发密码成功".equals(shownResult()));
        JsonObject issued = auth("密码002");
        // The store has 32 as the user id for 李师傅 of 保安部, and the key is 81.
        assertEquals("32", Store.str(issued, "sysUserId"));
        assertEquals("81", Store.str(issued, "companyKeyLibraryId"));
        assertEquals("123450", Store.str(issued, "password"));
        assertEquals(2, Store.integer(issued, "type", 0));
    }

    @Test
    public void issueAPasswordTypedOnTheKey() {
        // With Code 2, the key-typed path below leads to the screen that asks for a password on
        // the key.
        PassLssueActivity issue = open(PassLssueActivity.class, new Intent().putExtra("KeyId", "81").putExtra("Code", 2));
        click(issue.findViewById(R.id.tv_key_lssue));
        PassLssueTwoActivity two = open(PassLssueTwoActivity.class, started(PassLssueTwoActivity.class));
        click(two.findViewById(R.id.cl_next));
        FingerprintAddTwoActivity add = open(FingerprintAddTwoActivity.class, started(FingerprintAddTwoActivity.class));
        // The fingerprint-add screen is reused here, with a tip for typing the password on the
        // key.
        assertEquals("请在钥匙上输入密码，完成后选择使用人并确认", text(add, R.id.tv_tip));
        pickUser(add, "工程部", "张经理");
        ((EditText) add.findViewById(R.id.et_remark)).setText("钥匙上的密码");
        click(add.findViewById(R.id.cl_sure));
        waitUntil(() -> "下发密码成功".equals(shownResult()));
        assertEquals(2, Store.integer(auth("钥匙上的密码"), "type", 0));
        // Both ways of issuing a password store type 2; here the user id is 31, for 张经理.
        assertEquals("31", Store.str(auth("钥匙上的密码"), "sysUserId"));
    }

    @Test
    public void fingerprintsOfOneKeyAreListedAddedEditedAndDeleted() {
        FingerprintManageActivity prints = open(FingerprintManageActivity.class, new Intent()
                .putExtra("AuthId", "31").putExtra("KeyId", "81"));
        ListView list = prints.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_model, "李师傅右手拇指") >= 0);
        assertEquals(-1, row(list, R.id.tv_model, "二号钥匙指纹"));

        click(prints.findViewById(R.id.tv_add));
        FingerprintAddActivity add = open(FingerprintAddActivity.class, started(FingerprintAddActivity.class));
        click(add.findViewById(R.id.cl_next));
        FingerprintAddTwoActivity two = open(FingerprintAddTwoActivity.class, started(FingerprintAddTwoActivity.class));
        pickUser(two, "保安部", "李师傅");
        ((EditText) two.findViewById(R.id.et_remark)).setText("李师傅左手食指");
        click(two.findViewById(R.id.cl_sure));
        waitUntil(() -> "录入指纹成功".equals(shownResult()) && row(list, R.id.tv_model, "李师傅左手食指") >= 0);
        // The new fingerprint gets code 3, after the existing print's code 2 shown below.
        assertEquals("3", Store.str(auth("李师傅左手食指"), "code"));

        clickRow(list, row(list, R.id.tv_model, "李师傅右手拇指"));
        FingerprintDetailsActivity details = open(FingerprintDetailsActivity.class, started(FingerprintDetailsActivity.class));
        assertEquals("2", text(details, R.id.tv_code));
        ((EditText) details.findViewById(R.id.et_remark)).setText("李师傅右手中指");
        click(details.findViewById(R.id.tv_sure));
        // Editing the remark renames the row once the list reloads.
        waitUntil(() -> row(list, R.id.tv_model, "李师傅右手中指") >= 0);

        click(prints.findViewById(R.id.tv_button));
        check(list, row(list, R.id.tv_model, "李师傅右手中指"));
        click(prints.findViewById(R.id.tv_delete));
        sure(prints);
        // After confirming, both the stored auth and its row are gone.
        waitUntil(() -> auth("李师傅右手中指") == null && row(list, R.id.tv_model, "李师傅右手中指") < 0);
    }

    @Test
    public void firmwareListOfTheKeyModelNeedsAConnectedKey() {
        FirmwareUpdateActivity update = open(FirmwareUpdateActivity.class, new Intent().putExtra("keyModelInfoId", "71"));
        ListView list = update.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_version, "1.0.4.0") >= 0);
        assertEquals(-1, row(list, R.id.tv_version, "1.0.2.0"));
        clickRow(list, row(list, R.id.tv_version, "1.0.4.0"));
        click(update.findViewById(R.id.tv_update));
        // Picking a version is not enough: with no key linked the update is refused with a toast.
        assertEquals("请先连接钥匙", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the firmware on the update screen with the key connected and starts the update. */
    private FirmwareUpdateActivity update(KeyDevice key, String version) {
        // The key is linked through home first, so the update screen finds it connected.
        connected(key);
        FirmwareUpdateActivity update = open(FirmwareUpdateActivity.class, new Intent().putExtra("keyModelInfoId", "71"));
        ListView list = update.findViewById(R.id.list_view);
        waitUntil(() -> row(list, R.id.tv_version, version) >= 0);
        clickRow(list, row(list, R.id.tv_version, version));
        click(update.findViewById(R.id.tv_update));
        return update;
    }

    @Test
    public void firmwareUpdateWritesTheNewVersionIntoTheKey() throws Exception {
        KeyDevice key = key("KEY20240000001111");
        FirmwareUpdateActivity update = update(key, "1.0.4.0");
        // After success the screen, the key's stored software bytes and the server record all show
        // 1.0.4.0.
        waitUntil(() -> "固件升级成功".equals(shownResult()));
        assertEquals("当前版本：1.0.4.0", text(update, R.id.tv_current));
        assertEquals("[1, 0, 4, 0]", java.util.Arrays.toString(key.software));
        waitUntil(() -> "1.0.4.0".equals(Store.str(server.store.get("keys", "1111"), "softwareVersion")));
    }

    @Test
    public void firmwareWithAWrongCrcIsRefusedByTheKey() throws Exception {
        KeyDevice key = key("KEY20240000001111");
        // Overwrites the stored crc of firmware 1121 before the update reads it.
        server.store.get("keyFirmwares", "1121").addProperty("crc", "0000");
        update(key, "1.0.4.0");
        waitUntil(() -> "固件升级失败".equals(shownResult()));
        // A refused update leaves both the key's bytes and the server record at 1.0.3.0.
        assertEquals("[1, 0, 3, 0]", java.util.Arrays.toString(key.software));
        assertEquals("1.0.3.0", Store.str(server.store.get("keys", "1111"), "softwareVersion"));
    }

    @Test
    public void registerANewKeyFoundByBluetooth() throws Exception {
        // The key in range advertises code …1102, which is not the code of the stored key 1111.
        KeyDevice key = key("KEY20240000001102");
        KeyNewAddActivity add = open(KeyNewAddActivity.class, new Intent());
        // Waits half a second so the models request made on opening has answered before the picker
        // opens.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        click(add.findViewById(R.id.cl_model));
        // This picker is looked up through getFragmentManager, not the support manager used
        // elsewhere.
        ListSelectDialogFragment models = (ListSelectDialogFragment) add.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListSelectDialogFragment).findFirst().get();
        // The picker's root view is itself the list, with rows showing android.R.id.text1.
        ListView modelList = (ListView) models.getView();
        clickRow(modelList, row(modelList, android.R.id.text1, "BK-100"));
        click(add.findViewById(R.id.tv_next));
        KeyNewAddTwoActivity scan = open(KeyNewAddTwoActivity.class, started(KeyNewAddTwoActivity.class));
        ListView found = scan.findViewById(R.id.list_view);
        // The scan screen lists keys only while the key keeps advertising.
        until(() -> found.getAdapter().getCount() > 0);
        clickRow(found, 0);
        // Tapping the found key connects to it; the next screen starts only after the key has
        // answered, so advertising goes on meanwhile.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        KeyNewAddThreeActivity three = open(KeyNewAddThreeActivity.class, started(KeyNewAddThreeActivity.class));
        assertEquals("KEY20240000001102", text(three, R.id.tv_id));
        assertEquals("NPL-KEY", text(three, R.id.tv_name));
        assertEquals("BK-100", text(three, R.id.tv_model));
        // Code, name, model and version come from the key and the picked model.
        assertEquals("1.0.3.0", text(three, R.id.tv_version));
        click(three.findViewById(R.id.tv_sure));
        waitUntil(() -> "添加成功".equals(shownResult()));
        JsonObject added = server.store.first("keys", k -> "KEY20240000001102".equals(Store.str(k, "keyCode")));
        assertEquals("71", Store.str(added, "keyModelInfoId"));
        assertEquals("1.0.3.0", Store.str(added, "softwareVersion"));
        // Advances the main looper by a second so the delayed return to key management runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(KeyManageMentActivity.class);
    }

    @Test
    public void theConnectedKeysRecordAndItsRenameOverBluetooth() throws Exception {
        KeyDevice key = key("KEY20240000001111");
        KeyLinkNewActivity link = connected(key);
        // this_list_view lists the key that is connected now, so its row 0 is key 1111.
        ListView connectedList = link.findViewById(R.id.this_list_view);
        clickRow(connectedList, 0);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MyKeyActivity mine = open(MyKeyActivity.class, started(MyKeyActivity.class));
        // The name, code and version come from the stored record of key 1111, and the battery
        // comes from the key.
        assertEquals("巡检钥匙", text(mine, R.id.tv_name));
        assertEquals("KEY20240000001111", text(mine, R.id.tv_id));
        assertEquals("1.0.3.0", text(mine, R.id.tv_version));
        assertEquals("85%", text(mine, R.id.tv_ele));
        click(mine.findViewById(R.id.tv_firmware));
        // The firmware button passes the key's model id 71 to the update screen.
        assertEquals("71", started(FirmwareUpdateActivity.class).getStringExtra("keyModelInfoId"));

        click(mine.findViewById(R.id.tv_info));
        BlueToothInfoWindow info = (BlueToothInfoWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText name = info.getContentView().findViewById(R.id.tv_name);
        name.setText("XJKEY01");
        // The search action on the name field submits the rename; the new name must reach the key
        // over Bluetooth and the stored record.
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> "XJKEY01".equals(text(mine, R.id.tv_name)));
        assertEquals("XJKEY01", key.name);
        assertEquals("XJKEY01", Store.str(server.store.get("keys", "1111"), "keyName"));
    }
}
