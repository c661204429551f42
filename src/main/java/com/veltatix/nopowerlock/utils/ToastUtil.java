package com.veltatix.nopowerlock.utils;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatix.nopowerlock.LockApplication;

/**
 * Keeps one Toast so a new message replaces the one on screen instead of queuing behind it.
 */
public class ToastUtil {
    private static Toast toast;
    private static int view_id;

    public static void show(String text) {
        if (toast == null) {
            toast = Toast.makeText(LockApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        // 0 means the id has not been found yet; getIdentifier also returns 0 when nothing
        // matches, so the lookup repeats in that case.
        if (view_id == 0){
            view_id = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        toast.setGravity(Gravity.CENTER,0,0);
        // Looks up the platform's "message" TextView inside the toast layout so its text can be
        // centred.
        // Text toasts have no view of their own on Android 11+ (and under Robolectric): nothing to centre then.
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(view_id);
            //设置toast内容的位置屏幕居中
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * Same as show(String), taking a string resource id.
     */
    public static void show(int resId) {
        if (toast == null) {
            toast = Toast.makeText(LockApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        if (view_id == 0){
            view_id = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        toast.setGravity(Gravity.CENTER,0,0);
        // Text toasts have no view of their own on Android 11+ (and under Robolectric): nothing to centre then.
        if (toast.getView() != null) {
            TextView tv = toast.getView().findViewById(view_id);
            //设置toast内容的位置屏幕居中
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

}
