/*
 * Reacts to each broadcast it receives by reading the mobile, Wi-Fi and active network states from
 * ConnectivityManager. It reports through long toasts shown on the application context.
 */
package com.veltatix.nopowerlock.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // This toast appears for every broadcast. When there is no active network, whichever
        // branch below matches shows the same text again, so the user sees it twice.
        ToastUtils.showLongToast(LockApplication.getInstance(),"网路打开");
        if (activeNetInfo==null){
            // isConnectedOrConnecting also covers isConnected, so a mobile link that is still
            // connecting already takes this branch.
            if (gprs != null && (gprs.isConnected() || gprs.isConnectedOrConnecting())) {
                ToastUtils.showLongToast(LockApplication.getInstance(),"网路打开");
            }else if(wifi!=null&&(wifi.isConnected()||wifi.isConnectedOrConnecting())){
                ToastUtils.showLongToast(LockApplication.getInstance(),"网路打开");
            }else{
                ToastUtils.showLongToast(LockApplication.getInstance(),"网路打开");
            }

        }


    }
}
