package com.tencent.map.track.storage;

import android.content.Context;

/**
 * The host app's context, label and version, filled by PackageInfoLoader.
 */
public final class AppInfo {
    public static Context context;
    public static String versionName = "";
    public static String appName = "";

    /**
     * Empty fields are not dropped: with the defaults this reads "  (track sdk 1.0)".
     */
    static String getInfo() {
        return appName + " " + versionName + " (track sdk " + SdkInfo.getSdkVersion() + ")";
    }
}
