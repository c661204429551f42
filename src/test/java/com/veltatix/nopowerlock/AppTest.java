package com.veltatix.nopowerlock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.LockServer;
import stubserver.Store;

/**
 * Base of the app's tests: a fresh server replacement on a free loopback port, set as the app's server address,
 * and the app's process-wide singletons cleared after each test (Robolectric keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LockServer server;

    @Before
    public void startServer() throws Exception {
        server = LockServer.start(0);
        LockApplication.port = "http://127.0.0.1:" + server.port() + "/";
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() throws Exception {
        server.stop();
        setStatic(SPUtil.class, "spUtil", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(RetrofitManager.class, "sOkHttpClient", null);
        LockApplication.token = null;
        LockApplication.loginBean = null;
        LockApplication.port = null;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's http stack as LoginActivity does (the seeded accounts: admin, staff). */
    protected void signIn(String name) {
        JsonObject user = server.store.first("users", u -> name.equals(Store.str(u, "userName")));
        String phone = Store.str(user, "phone");
        API api = RetrofitManager.create(API.class);
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", 1);
        api.getCode(map).blockingFirst();
        map.put("username", name);
        map.put("name", name);
        map.put("password", Store.str(user, "password"));
        map.put("code", Store.str(server.store.get("codes", phone + ":1"), "code"));
        map.put("companyInfoId", api.getSubject(map).blockingFirst().getContent().get(0).getCompanyInfoId());
        LoginVo login = api.getLogin(map).blockingFirst().getContent();
        LockApplication.token = login.getToken();
        LockApplication.loginBean = login.getUserData();
        SPUtil.getSpUtil().saveValue(login.getToken(), "token");
        SPUtil.getSpUtil().saveValue(new Gson().toJson(login.getUserData()), "personal_info");
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
