package com.veltatix.nopowerlock.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Long toast that may be asked for from any thread: it is always shown on the main thread.
 */
public class ToastUtils {
    /**
     * Made once on the main looper, so a post from any thread runs on the UI thread. The context
     * is held until the toast is shown.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showLongToastSafe(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
