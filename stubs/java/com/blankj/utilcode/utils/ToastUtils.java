// Stand-in for ToastUtils of the old blankj AndroidUtilCode 1.x (package com.blankj.utilcode.utils, not served);
// shows plain android.widget.Toast. The "Safe" variants post to the main thread first.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showShortToastSafe(final Context context, final CharSequence text) {
        runOnMain(() -> showShortToast(context, text));
    }

    public static void showLongToastSafe(final Context context, final CharSequence text) {
        runOnMain(() -> showLongToast(context, text));
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
