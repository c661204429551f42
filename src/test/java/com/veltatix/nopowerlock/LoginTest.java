/*
 * Drives LoginActivity through Robolectric against the test server, whose store is read back for
 * the verification code the app asked for and for the number of requests served. Each online test
 * builds the screen with fill, waits on asynchronous replies, and then checks views, the latest
 * toast, LockApplication statics, SPUtil preferences and the next started intent. The offline test
 * sets the static LockApplication.isNetwork to false and restores it in finally.
 */
package com.veltatix.nopowerlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatix.nopowerlock.bean.vo.PersonnelInfoVo;
import com.veltatix.nopowerlock.dialog.ListDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.ui.SplashActivity;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Logging in online against the server replacement and offline against the saved account. */
public class LoginTest extends AppTest {

    /**
     * Built by fill, so every test that touches the login views calls fill first.
     */
    private LoginActivity login;

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void fill(String name, String phone, String password) {
        // setup() creates, starts and resumes the activity, so the fields exist before their texts
        // are set; every fill also ticks the checkbox.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
    }

    private String askCode(String phone) {
        // The server's store keeps the requested code under the phone plus ":1", e.g.
        // "13800000001:1", and the test polls until that record exists.
        click(login.findViewById(R.id.tv_code));
        waitUntil(() -> server.store.get("codes", phone + ":1") != null);
        String code = server.store.get("codes", phone + ":1").get("code").getAsString();
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        return code;
    }

    @Test
    public void onlineLoginOpensHome() {
        fill("admin", "13800000001", "admin123");
        TextView subject = login.findViewById(R.id.tv_principal_name);
        // A code is requested only after the subject for this account has been shown; the last
        // assertion compares that name with the saved subject_name.
        waitUntil(() -> subject.getText().length() > 0);
        askCode("13800000001");

        click(login.findViewById(R.id.login_submit));
        // Success is judged by a non-empty token; the saved preference is awaited separately
        // because it can be written after the static.
        waitUntil(() -> LockApplication.token != null && !LockApplication.token.isEmpty());
        assertEquals("admin", LockApplication.loginBean.getName());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        waitUntil(() -> LockApplication.token.equals(SPUtil.getSpUtil().getString("token")));
        assertEquals(subject.getText().toString(), SPUtil.getSpUtil().getString("subject_name"));
    }

    @Test
    public void severalSubjectsOpenTheChooser() {
        fill("staff", "13800000002", "staff123");
        // The staff account leads to a ListDialogFragment among the fragments, with no code or
        // submit needed.
        waitUntil(() -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ListDialogFragment));
    }

    @Test
    public void wrongPasswordAndWrongCodeAnswerTheServersMessage() {
        fill("admin", "13800000001", "wrong-pass");
        TextView subject = login.findViewById(R.id.tv_principal_name);
        waitUntil(() -> subject.getText().length() > 0);
        String code = askCode("13800000001");
        click(login.findViewById(R.id.login_submit));
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.et_pass)).setText("admin123");
        ((EditText) login.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The password is now right, but the code is made to differ from the real one: "111111" if
        // the real code happened to be "000000", otherwise "000000".
        click(login.findViewById(R.id.login_submit));
        waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failed attempt leaves a token behind.
        assertTrue(LockApplication.token == null);
    }

    @Test
    public void offlineLoginChecksTheSavedAccount() {
        // saveMapValue writes the account that the offline login compares against, before the
        // screen is built.
        Map<String, String> saved = new HashMap<>();
        saved.put("username", "admin");
        saved.put("phone", "13800000001");
        saved.put("password", "admin123");
        saved.put("subject_name", "示例物业总部");
        SPUtil.getSpUtil().saveMapValue(saved);
        LockApplication.isNetwork = false;
        try {
            fill("admin", "13800000001", "bad-pass");
            // Offline, the code row is hidden and the subject name is read from the saved
            // subject_name.
            assertEquals(View.GONE, login.findViewById(R.id.ll_code).getVisibility());
            assertEquals("示例物业总部", ((TextView) login.findViewById(R.id.tv_principal_name)).getText().toString());
            click(login.findViewById(R.id.login_submit));
            // The offline check answers on the click itself, so the toast is asserted without
            // waiting.
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

            ((EditText) login.findViewById(R.id.et_pass)).setText("admin123");
            click(login.findViewById(R.id.login_submit));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            // Zero requests served: neither offline attempt reached the server.
            assertEquals(0, server.served());
        } finally {
            LockApplication.isNetwork = true;
        }
    }

    @Test
    public void savedSessionOpensHome() {
        // A saved admin session and the saved protocol agreement together let the splash screen
        // start MainActivity.
        signIn("admin");
        SPUtil.getSpUtil().saveValue(true, "agree_protocol");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownTokenLeadsBackToLogin() {
        // The server does not know this token; the personal-info request made with it is expected
        // to empty the token and start LoginActivity.
        LockApplication.token = "not-a-session";
        Map<String, Object> map = new HashMap<>();
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getPersonalInfo(map)).subscribe(new ResultObserverBack<PersonnelInfoVo>() {
            @Override
            protected void onSuccess(PersonnelInfoVo result) {
            }
        });
        waitUntil(() -> "".equals(LockApplication.token));
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
