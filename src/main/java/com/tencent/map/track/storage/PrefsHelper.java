/*
 * Static wrappers around one private SharedPreferences file named tencent_track_sdk, opened on
 * first use and shared by every later call.
 */
package com.tencent.map.track.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * volatile together with the second null check inside the lock means only one thread opens the
     * preferences, and others see the fully published instance.
     */
    private static volatile SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (SharedPreferences.class) {
                if (prefs == null) {
                    // Only the first caller's context is used; contexts passed in later calls are
                    // ignored once prefs is set.
                    prefs = context.getSharedPreferences("tencent_track_sdk", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public static boolean putString(Context ctx, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, so these setters
        // block the calling thread.
        return getPrefs(ctx).edit().putString(key, value).commit();
    }

    public static boolean putInt(Context ctx, String key, int value) {
        return getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static String getString(Context ctx, String key, String def) {
        return getPrefs(ctx).getString(key, def);
    }

    public static boolean putLong(Context ctx, String key, long value) {
        return getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int def) {
        return getPrefs(ctx).getInt(key, def);
    }

    public static boolean removeKeys(Context ctx, String... keys) {
        // A null array returns false; an empty array commits nothing and returns commit's result.
        if (keys == null) {
            return false;
        }
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        for (String key : keys) {
            editor.remove(key).apply();
        }
        return editor.commit();
    }

}
