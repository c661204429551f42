/*
 * Holds process-wide session state in public static fields and a list of live activities.
 * attachBaseContext publishes the instance. onCreate fills the network flag, token and logged-in
 * user from storage, writes ARouter's route cache and starts it, tracks activities through
 * lifecycle callbacks, and registers a connectivity receiver for the whole process lifetime. exit
 * and alive both match activities by simple class name against that list.
 */
package com.veltatix.nopowerlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.veltatix.nopowerlock.bean.arg.KeyInfoArg;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.receiver.NetworkConnectChangedReceiver;
import com.veltatix.nopowerlock.utils.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The application: global session state (server address, token, logged-in user, network flag) and the stack of
 * live activities.
 */
public class LockApplication extends Application {

    private static LockApplication instance;

    public static boolean isNetwork;
    public static String token;
    public static String serverUrl;
    public static LoginVo.UserData loginBean;
    public static KeyInfoArg keyInfoArg;

    private final List<Activity> activities = new ArrayList<>();

    public static LockApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, not in onCreate, so getInstance already returns this object for code that runs
        // before onCreate.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because the NetworkUtils call below works through the application the library
        // receives here.
        Utils.init(this);
        // A snapshot taken at startup.
        isNetwork = NetworkUtils.isConnected();
        token = SPUtil.getSpUtil().getString("token");
        loginBean = SPUtil.getSpUtil().getLoginBean();
        initRouter();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The list holds each activity, in creation order, from creation until
                // onActivityDestroyed removes it.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        registerReceiver(new NetworkConnectChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * ARouter reads its route index from the class names it cached for this version, and scans the dex files only
     * when the cache is stale; the index classes are listed there so that every route resolves on any runtime.
     */
    private void initRouter() {
        // Any failure here, such as the package lookup throwing, skips the cache write, but
        // ARouter.init below still runs.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String routes = "com.alibaba.android.arouter.routes.ARouter$$";
            // commit writes synchronously, so the three entries are stored before ARouter.init
            // reads them. The version name and code stored with them mark the cache as current for
            // this build.
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(ARouter$$Root$$app.class.getName(),
                            routes + "Root$$arouterapi", routes + "Providers$$arouterapi")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init(this);
    }

    /** Finishes every live activity but the one with the given simple name. */
    public void exit(String keep) {
        // Loops over a copy so that removals made by onActivityDestroyed cannot disturb the loop.
        // A null keep never equals a name, so every activity is finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().getSimpleName().equals(keep)) {
                activity.finish();
            }
        }
    }

    /** Whether an activity with this simple name is alive. */
    public boolean alive(String name) {
        for (Activity activity : activities) {
            // A finishing activity stays in the list until it is destroyed, so it is counted as
            // not alive.
            if (activity.getClass().getSimpleName().equals(name) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
