package com.veltatix.nopowerlock;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocationManager;
import com.veltatix.nopowerlock.base.BlueToothActivity;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.utils.BlueToothSingleUtil;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devicestub.BleDevice;
import stubserver.LockServer;
import stubserver.Store;

/**
 * Base of the app's tests: a fresh server replacement on a free loopback port, set as the app's server address,
 * and the app's process-wide singletons cleared after each test (Robolectric keeps statics between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LockServer server;
    /** The Bluetooth devices in range, for a test that brings some. */
    protected BlueToothRadio radio;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, so each test has its own server and the address below changes
        // per test.
        server = LockServer.start(0);
        LockApplication.serverUrl = "http://127.0.0.1:" + server.port() + "/";
        // ARouter's static context would still be an earlier test's application; point it at this
        // one.
        setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        // the Bluetooth singletons and the location stand-in a screen of an earlier test made hold that test's application
        setStatic(BlueToothUtils.class, "blueToothUtils", null);
        setStatic(BlueToothSingleUtil.class, "blueToothSingleUtil", null);
        setStatic(BlueToothValueUtils.class, "inst", null);
        setStatic(TencentLocationManager.class, "instance", null);
    }

    /** The links to the devices in range are closed and the Bluetooth flags reset: none is kept for the next test. */
    protected void closeLinks() {
        // Only a test that set radio has scans and links to end.
        if (radio != null) {
            BlueToothUtils.getInstance().stopScanDevice();
            BlueToothUtils.getInstance().closeGattLink();
            BlueToothRadio.close();
        }
        // These are static, so a value one test leaves would carry into the next.
        BlueToothUtils.writeReadyByMac.clear();
        BlueToothActivity.isSendFlag = false;
        LockApplication.isNetwork = true;
    }

    @After
    public void reset() throws Exception {
        closeLinks();
        server.stop();
        // Dropped so the next test builds its own instance against its own application.
        setStatic(SPUtil.class, "spUtil", null);
        // A fresh default bus, so subscribers registered by this test's screens don't get the next
        // test's events.
        setStatic(EventBus.class, "defaultInstance", null);
        // Dropped so the next test's calls build a client of their own.
        setStatic(RetrofitManager.class, "sOkHttpClient", null);
        LockApplication.token = null;
        LockApplication.loginBean = null;
        LockApplication.serverUrl = null;
    }

    /**
     * getDeclaredField finds only fields declared by type itself, not inherited ones; a static
     * final field makes set throw even after setAccessible.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Limit of 10 s, in rounds of one looper idle plus a 20 ms sleep for the network threads.
        // A condition already true returns without running the looper.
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
        // Has the server issue a code, which is then read straight from its "codes" table under
        // "<phone>:1", the 1 being the type sent here.
        api.getCode(map).blockingFirst();
        map.put("username", name);
        map.put("name", name);
        map.put("password", Store.str(user, "password"));
        map.put("code", Store.str(server.store.get("codes", phone + ":1"), "code"));
        // The same map, now holding phone, type, names, password and code, is sent for the
        // subjects; the first company is used, and an empty list throws.
        map.put("companyInfoId", api.getSubject(map).blockingFirst().getContent().get(0).getCompanyInfoId());
        LoginVo login = api.getLogin(map).blockingFirst().getContent();
        // Kept both in the statics and in preferences, as the login screen keeps them.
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

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() brings the activity to resumed and visible, so its views exist and take clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the last ARouter navigation or startActivity asked for. */
    protected static Intent started(Class<?> type) {
        // Each call takes the oldest started intent off the queue; with none left, intent is null
        // and the next line throws.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list row as the list's adapter makes it, with its click handlers. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row every call, not one of the list's
        // on-screen children.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of the scan list that shows the device, or -1. */
    protected static int row(ListView list, BleDevice device) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item must be a BluetoothDevice; the address must match device.mac
            // exactly, case included.
            if (((BluetoothDevice) list.getAdapter().getItem(i)).getAddress().equals(device.mac)) {
                return i;
            }
        }
        return -1;
    }

    protected static void clickRow(AbsListView list, int position) {
        // The row is built fresh, and its position doubles as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of the type that the screen holds, or null. */
    protected static <T> T shown(FragmentActivity activity, Class<T> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The last fragment of the type that the screen holds (a dialog, or a tab). */
    protected static <T> T dialog(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a dialog just shown is committed; the newest is last in the list. get()
        // throws when none is held.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .reduce((a, b) -> b).get();
    }

    protected static void sure(FragmentActivity activity) {
        click(dialog(activity, NormalDialogFragment.class).getView().findViewById(R.id.tv_sure));
    }

    /** The first view of the type under root (root included), or null. */
    protected static <V extends View> V find(View root, Class<V> type) {
        // Depth first, parent before children, children in index order.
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

    /** A field of the object (its class's or a superclass's), read by reflection. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object target, String name) {
        // A field in a subclass hides a superclass's field of the same name. The cast is
        // unchecked, so a wrong T fails at the caller.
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
}
