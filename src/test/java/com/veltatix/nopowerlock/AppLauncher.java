/*
 * Runs the app's launch once against a local stub server and dumps what the user would read.
 * start() saves the server address, builds the launcher activity from the package's launch intent,
 * and drains the main looper. It then passes the activity window and each shown dialog to print().
 * print() gathers the visible TextViews through collect() and orders them by screen position.
 */
package com.veltatix.nopowerlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatix.nopowerlock.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.LockServer;

/**
 * Starts the app (README: `mvn -B test -Dtest=AppLauncher`): the server replacement on a loopback port set as the
 * app's server address, then the launcher activity under Robolectric, and prints the texts that the screen shows,
 * top to bottom (the screen, then any dialog over it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        LockServer server = LockServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the activity is built, so the launch already sees the stub's address.
        SPUtil.getSpUtil().saveValue("http://127.0.0.1:" + server.port() + "/", "port");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs work the launch posted to the main looper, such as dialogs, before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("=== dialog");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View root) {
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        // Orders views by y first, then x. For example, a view at (300, 50) prints before one at
        // (10, 200).
        texts.sort((a, b) -> {
            int[] pa = new int[2];
            int[] pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        for (TextView text : texts) {
            // An empty text falls back to the hint; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
    }

    private static void collect(View view, List<TextView> texts) {
        // Returning here also skips every child of a hidden group.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
