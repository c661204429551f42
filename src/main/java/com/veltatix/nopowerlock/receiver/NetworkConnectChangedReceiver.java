/*
 * Reacts to connectivity broadcasts by recording the network flag on LockApplication and posting a
 * Boolean on EventBus. On reconnect with a token present, a background thread sends every stored
 * offline operation to the server and deletes each stored record only after its own request
 * succeeds. Without a token, if the splash screen is alive, it opens the login screen and calls
 * the application's exit with the login screen's name.
 */
package com.veltatix.nopowerlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.DBData;
import com.veltatix.nopowerlock.db.DBUtils;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.ui.LoginActivity;
import com.veltatix.nopowerlock.ui.SplashActivity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // NetworkUtils.isConnected reads the current connection state rather than the
            // broadcast's extras.
            if (NetworkUtils.isConnected()) {
                LockApplication.isNetwork = true;
                // Posted as a Boolean; the disconnect branch posts false, so Boolean subscribers
                // see both cases.
                EventBus.getDefault().post(true);
                if (!TextUtils.isEmpty(LockApplication.token)) {
                    //已登录，上传离线记录
                    new Thread() {
                        @Override
                        public void run() {
                            List<DBData> pendingOps = DBUtils.getOffLineList();
                            if (pendingOps.size() > 0) {
                                for (final DBData op : pendingOps) {
                                    final String id = op.getId();
                                    String url = op.getUrl();
                                    // Each record keeps the request path in url and a JSON object
                                    // of parameters in its name field; Gson turns that into the
                                    // map of request parameters, so '{"n":1}' becomes a map with n
                                    // mapped to the Double 1.0.
                                    String params = op.getName();
                                    Type type = new TypeToken<Map<String, Object>>() {
                                    }.getType();
                                    Map<String, Object> mapParams = new Gson().fromJson(params, type);
                                    // One request is started per record without waiting for the
                                    // previous one; a request that fails leaves its record stored,
                                    // so the next reconnect broadcast with a token sends it again.
                                    RxRetrofitHelper.create(RetrofitManager.create(API.class).openDoorOrAbnormal(url, mapParams)).subscribe(new ResultObserverBack<String>() {
                                        @Override
                                        protected void onSuccess(String data) {
                                            // The record's id is captured as a final local so the
                                            // callback deletes exactly the record this request
                                            // came from.
                                            DBUtils.deleteOffLineKey(id);
                                        }
                                    });
                                }
                            }
                        }
                    }.start();
                } else {
                    //未登录且启动页存活时跳转登录
                    if (LockApplication.getInstance().alive(SplashActivity.class.getSimpleName())) {
                        Intent intentLogin = new Intent(LockApplication.getInstance(), LoginActivity.class);
                        // The new-task flag is needed because the activity is started from the
                        // application context, not from an activity.
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LockApplication.getInstance().startActivity(intentLogin);
                        LockApplication.getInstance().exit(LoginActivity.class.getSimpleName());
                    }
                }
            } else {
                LockApplication.isNetwork = false;
                EventBus.getDefault().post(false);
            }
        }
    }
}
