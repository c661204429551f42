package com.tencent.map.track.storage;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class TrackUtils {
    /**
     * Set when init queues the loader, so later calls skip queuing it again.
     */
    private static volatile boolean loaded;

    /**
     * An object id: not blank and at most 128 characters.
     */
    public static boolean isValidObjectId(String objectId) {
        return isValidId(objectId);
    }

    /**
     * A service id: not blank and at most 128 characters.
     */
    public static boolean isValidServiceId(String serviceId) {
        return isValidId(serviceId);
    }

    /**
     * Keeps the app context for the SDK and loads the app's label and version once, in the background.
     */
    public static void init(Context context) {
        // Only the first context is kept, and later calls never replace it. The application
        // context is preferred so that no activity is held; the given context is used if that is
        // null.
        if (AppInfo.context == null) {
            Context app = context.getApplicationContext();
            AppInfo.context = app != null ? app : context;
        }
        if (!loaded) {
            loaded = true;
            ThreadPools.getInstance().executor().execute(new PackageInfoLoader());
        }
    }

    private static boolean isValidId(String id) {
        // The length is measured before trimming. "  a" passes with length 3, "   " fails, and 129
        // characters fail.
        return id != null && !id.trim().isEmpty() && id.length() <= 128;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. A missing manager or list counts as
        // not running.
        List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // serviceClassName must not be null. It is matched against the fully qualified class
            // name.
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one dated line to fileName in the app's files directory.
     */
    public static void writeLog(Context context, String msg, String fileName) {
        // The file is appended to. Each line starts with Date.toString() in the default time zone.
        FileUtils.writeString(new Date() + " " + msg + "\n", new File(context.getFilesDir(), fileName).getPath(), true);
    }
}
