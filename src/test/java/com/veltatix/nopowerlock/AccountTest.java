/*
 * Drives the Mine tab's screens as Robolectric activities against a test server. After each action
 * it checks three things: the widgets and toasts, the login state in LockApplication and SPUtil,
 * and the records in server.store. Every test starts signed in as admin. Helpers open screens from
 * the Mine tab, press confirm dialogs and fetch verification codes from the store. They also log
 * in directly through the API to prove which credentials the server now accepts.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.veltatix.nopowerlock.dialog.GetImageDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.ui.AboutUsActivity;
import com.veltatix.nopowerlock.ui.EditPersonalActivity;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.ui.PersonalSettingActivity;
import com.veltatix.nopowerlock.ui.RelatedAgreementsActivity;
import com.veltatix.nopowerlock.ui.ResetPassActivity;
import com.veltatix.nopowerlock.ui.ResetPersonalActivity;
import com.veltatix.nopowerlock.ui.ResetPhoneActivity;
import com.veltatix.nopowerlock.ui.SystemDescriptionActivity;
import com.veltatix.nopowerlock.ui.UseGuideActivity;
import com.veltatix.nopowerlock.ui.WebActivity;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

/** The Mine tab's account and settings screens against the server replacement. */
public class AccountTest extends AppTest {

    /**
     * admin's phone as the store holds it. askCode and login look codes up under this number, and
     * the password screen must show it.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void signInAdmin() throws Exception {
        // Runs before each test, so each one starts from an admin sign-in.
        signIn("admin");
        // FileProvider keeps its roots per process; Robolectric gives each test new directories
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Reads the first user in the store named admin and copies each field as a string. Assertions
     * therefore compare plain text, with "" for a cleared avatar.
     */
    private Map<String, Object> admin() {
        return server.store.first("users", u -> "admin".equals(Store.str(u, "userName"))).entrySet().stream()
                .collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue().getAsString()), HashMap::putAll);
    }

    /** Opens the Mine tab of the home screen, clicks one of its rows and returns the screen it starts. */
    private Intent fromMine(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        while (nextStarted() != null) {
            // drop what the home tab started
        }
        click(main.findViewById(row));
        // This is null when the row starts nothing, and openChecked then fails on the missing
        // component.
        return nextStarted();
    }

    private static <T extends Activity> T openChecked(Class<T> type, Intent intent) {
        // The target class is checked first, so a row that opens the wrong screen fails with both
        // class names instead of a later error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void confirm() {
        // Takes the most recent AlertDialog. DialogUtil runs its listener only from the positive
        // button, so this is how a confirm dialog goes ahead.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String askCode(Activity screen, int type) {
        click(screen.findViewById(R.id.tv_code));
        // The store keys codes as phone:type. The password screen uses type 2, the phone screen
        // type 3 and login type 1. Polling covers the request the click sends in the background.
        waitUntil(() -> server.store.get("codes", PHONE + ":" + type) != null);
        return Store.str(server.store.get("codes", PHONE + ":" + type), "code");
    }

    private void assertBackAtLogin() {
        // All four checks must hold: the in-memory token and the saved token are both empty, the
        // login screen was started, and the server holds no sessions. Together they show the
        // logout also reached the server.
        waitUntil(() -> "".equals(LockApplication.token));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil(() -> "".equals(SPUtil.getSpUtil().getString("token")));
        waitUntil(() -> server.store.all("sessions").isEmpty());
    }

    /** The server's answer to a login of admin with this phone and password (a fresh code each time). */
    private String login(String phone, String password) {
        API api = RetrofitManager.create(API.class);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", 1);
        // A login code is requested first, so the store has one under phone:1 for the lookup
        // below.
        api.getCode(map).blockingFirst();
        map.put("username", "admin");
        map.put("password", password);
        map.put("companyInfoId", "101");
        map.put("code", Store.str(server.store.get("codes", phone + ":1"), "code"));
        try {
            // A refused login comes back as a RuntimeException whose message is returned. Callers
            // compare it with the server's text, such as 密码错误.
            return api.getLogin(map).blockingFirst().getContent().getToken() != null ? "ok" : "no token";
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }

    @Test
    public void logoutEndsTheSession() {
        // Reaches settings through the Mine tab, then logs out through the confirm dialog.
        Intent setting = fromMine(R.id.ll_setting);
        PersonalSettingActivity screen = openChecked(PersonalSettingActivity.class, setting);
        click(screen.findViewById(R.id.tv_out_login));
        confirm();
        assertBackAtLogin();
    }

    @Test
    public void passwordChangeLogsInWithTheNewPasswordOnly() {
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // The ll_pass row must start ResetPassActivity, which openChecked verifies.
        click(setting.findViewById(R.id.ll_pass));
        ResetPassActivity screen = openChecked(ResetPassActivity.class, nextStarted());
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString());
        String code = askCode(screen, 2);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_pass)).setText("new#pass9");
        click(screen.findViewById(R.id.tv_sure));
        assertBackAtLogin();
        // The store keeps the password as entered, so the new text is compared directly.
        assertEquals("new#pass9", admin().get("password"));
        // Each login gets a fresh code: the old password is refused with the server's message and
        // the new one is accepted.
        assertEquals("密码错误", login(PHONE, "admin123"));
        assertEquals("ok", login(PHONE, "new#pass9"));
    }

    @Test
    public void passwordBreakingTheRuleAndWrongCodeAreRefused() {
        ResetPassActivity screen = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        String code = askCode(screen, 2);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_pass)).setText("admin1234");
        // The request count is taken before the click. The assert after it shows the rule is
        // checked in the app, without any call to the server.
        int served = server.served();
        click(screen.findViewById(R.id.tv_sure));
        // admin1234 has letters and digits but no special character.
        assertEquals("密码需要字母、数字、特殊字符组合", ShadowToast.getTextOfLatestToast());
        assertEquals(served, server.served());

        ((EditText) screen.findViewById(R.id.et_pass)).setText("new#pass9");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code entered differs from the real one whatever that is: 111111 when the real code
        // is 000000, otherwise 000000.
        click(screen.findViewById(R.id.tv_sure));
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal changes the stored password or signs the user out.
        assertEquals("admin123", admin().get("password"));
        assertTrue(LockApplication.token.length() > 0);
    }

    @Test
    public void phoneChangeBindsTheNewPhone() {
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        click(edit.findViewById(R.id.ll_phone));
        // Changing the phone asks for confirmation before ResetPhoneActivity is started.
        confirm();
        ResetPhoneActivity screen = openChecked(ResetPhoneActivity.class, nextStarted());
        // Type 3 is the phone-change code, still looked up under the old number PHONE.
        String code = askCode(screen, 3);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.et_new_phone)).setText("13900000009");
        click(screen.findViewById(R.id.tv_sure));
        // Binding a new phone ends the session, as a password change does.
        assertBackAtLogin();
        assertEquals("13900000009", admin().get("phone"));
        // The new phone together with the unchanged password now logs in.
        assertEquals("ok", login("13900000009", "admin123"));
    }

    @Test
    public void nameIsSavedAndShownAndTheLoginNameStillLogsIn() {
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        TextView name = edit.findViewById(R.id.tv_name);
        // Display name and login name are separate fields; only the display name is edited below.
        assertEquals("张经理", name.getText().toString());
        assertEquals("admin", text(edit, R.id.tv_login_name));
        click(edit.findViewById(R.id.ll_name));
        confirm();
        Intent intent = nextStarted();
        // The intent must carry position 1; 0 would be read if the extra were absent.
        assertEquals(1, intent.getIntExtra("position", 0));
        ResetPersonalActivity screen = openChecked(ResetPersonalActivity.class, intent);
        ((EditText) screen.findViewById(R.id.et_content)).setText("王五");
        click(screen.findViewById(R.id.tv_sure));
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The name view on the earlier EditPersonalActivity already shows the new name.
        assertEquals("王五", name.getText().toString());
        // The saved personal_info preference picks up the new name as well.
        waitUntil(() -> SPUtil.getSpUtil().getString("personal_info").contains("王五"));
        assertTrue(screen.isFinishing());

        // the login name still logs in; the account it answers shows the new name in the 姓名 row and the Mine header
        signIn("admin");
        EditPersonalActivity again = Robolectric.buildActivity(EditPersonalActivity.class).setup().get();
        assertEquals("王五", text(again, R.id.tv_name));
        assertEquals("admin", text(again, R.id.tv_login_name));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tv_tab_mine));
        assertEquals("王五", text(main, R.id.tv_user_name));
    }

    @Test
    public void avatarIsUploadedServedAndCleared() throws Exception {
        // Camera and storage access are granted up front for both the album and the camera paths
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalSettingActivity screen = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        TextView initials = screen.findViewById(R.id.tv_userName);
        // With no avatar, the header shows text taken from admin's name 张经理, here 经理.
        assertEquals("经理", initials.getText().toString());

        click(screen.findViewById(R.id.circle_view));
        click(dialog(screen).requireView().findViewById(R.id.tv_album));
        // The album choice starts an ACTION_PICK for a result, and the test answers it itself
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(screen.getCacheDir(), "picked.png");
        // A 1600 x 1200 picture, so the size of the served image can be checked against it.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The avatar name in the store must match the name the app now holds.
        String avatar = (String) admin().get("avatar");
        assertEquals(avatar, LockApplication.loginBean.getAvatar());
        assertEquals(View.GONE, initials.getVisibility());
        byte[] served;
        // Fetches the uploaded image over HTTP at serverUrl + "uploadImg/" + the stored name.
        try (InputStream in = new URL(LockApplication.serverUrl + "uploadImg/" + avatar).openStream()) {
            served = in.readAllBytes();
        }
        Bitmap image = BitmapFactory.decodeByteArray(served, 0, served.length);
        // The longer side is 800, so the 1600 x 1200 picture is stored at half size.
        assertEquals(800, Math.max(image.getWidth(), image.getHeight()));

        // the camera is a device: the test writes the picture where the dialog asked it to
        click(screen.findViewById(R.id.circle_view));
        GetImageDialogFragment chooser = (GetImageDialogFragment) dialog(screen);
        click(chooser.requireView().findViewById(R.id.tv_camera));
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Files.copy(picture.toPath(), chooser.getFileCamera().toPath());
        // The camera result carries no Intent, so the app has to read the file the chooser named.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Waits until the avatar name differs from the one the album upload stored.
        waitUntil(() -> !avatar.equals(admin().get("avatar")));
        // Both uploads remain as separate files for userId 31.
        assertEquals(2, server.store.find("files", f -> "31".equals(Store.str(f, "userId"))).size());

        click(screen.findViewById(R.id.circle_view));
        click(dialog(screen).requireView().findViewById(R.id.tv_clear));
        waitUntil(() -> "".equals(admin().get("avatar")));
        waitUntil(() -> initials.getVisibility() == View.VISIBLE);
        assertEquals("", LockApplication.loginBean.getAvatar());
    }

    private static DialogFragment dialog(FragmentActivity screen) {
        // Takes the first DialogFragment the activity holds; orElseThrow fails the test when none
        // is showing.
        return (DialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().orElseThrow();
    }

    @Test
    public void agreementsAndPermissionStatus() {
        RelatedAgreementsActivity screen = openChecked(RelatedAgreementsActivity.class, fromMine(R.id.ll_price));
        click(screen.findViewById(R.id.cl_1));
        WebActivity privacy = openChecked(WebActivity.class, nextStarted());
        // The privacy row opens WebActivity, whose WebView must have loaded the privacy page.
        assertEquals("http://agreements.example/privacy.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(screen.findViewById(R.id.cl_2));
        assertTrue(nextStarted().getStringExtra("url").endsWith("software_license_and_service_agreement.html"));

        // Only location is granted, so the status screen has both an allowed permission and
        // missing ones to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        click(screen.findViewById(R.id.cl_3));
        SystemDescriptionActivity system = openChecked(SystemDescriptionActivity.class, nextStarted());
        // The screen's own permission request is answered with a denial for every permission it
        // asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(system).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        system.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Runs the work posted to the main looper after the result, so the text views are updated
        // before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Location stays 已允许 because it was granted earlier; camera shows 去开启 on both of its
        // views.
        assertEquals("已允许", ((TextView) system.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("去开启", ((TextView) system.findViewById(R.id.tv_camera)).getText().toString());
        assertEquals("去开启", ((TextView) system.findViewById(R.id.tv_camera_content)).getText().toString());
        click(system.findViewById(R.id.cl_2));
        // A missing-permission row sends the user to the app's page in system settings.
        Intent settings = nextStarted();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void useGuideOpens() {
        UseGuideActivity guide = openChecked(UseGuideActivity.class, fromMine(R.id.ll_use_guide));
        assertNotNull(guide.findViewById(R.id.tv_title));
        assertEquals("使用指南", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aboutUsFindsAndDownloadsTheNewestVersion() throws Exception {
        AboutUsActivity about = openChecked(AboutUsActivity.class, fromMine(R.id.ll_about_us));
        // The installed version is shown at once. The newest version appears only after the server
        // answers, hence the wait.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        TextView newest = about.findViewById(R.id.tv_new_version);
        waitUntil(() -> "发现新版本 1.1.0".equals(newest.getText().toString()));
        click(about.findViewById(R.id.ll_update));
        // The download starts only from the confirm dialog's positive button.
        confirm();
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // After 下载完成, the app starts a package-archive view of the downloaded file.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is saved as nopowerlock_1.1.0.apk in the app's external Download folder and
        // must be exactly 22 bytes long.
        File apk = new File(about.getExternalFilesDir("Download"), "nopowerlock_1.1.0.apk");
        assertEquals(22, Files.size(apk.toPath()));
    }
}
