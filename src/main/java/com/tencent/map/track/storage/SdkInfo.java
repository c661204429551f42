package com.tencent.map.track.storage;

import android.provider.Settings;

public final class SdkInfo {
    private static final String SDK_VERSION = "1.0";

    /** The host app's package, which the server files uploads under. */
    public static String getChannelId() {
        // Empty until AppInfo.context is set.
        return AppInfo.context != null ? AppInfo.context.getPackageName() : "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppName() {
        return AppInfo.appName;
    }

    public static String getAppVersion() {
        return AppInfo.versionName;
    }

    /** The device's ANDROID_ID: the hardware IMEI needs a permission apps no longer get. */
    public static String getDeviceId() {
        if (AppInfo.context == null) {
            return "";
        }
        // Null when the setting is absent; it is mapped to empty so callers never see null.
        String id = Settings.Secure.getString(AppInfo.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getChannelSuffix() {
        // Dots become underscores: "1.0" gives "1_0".
        return SDK_VERSION.replace('.', '_');
    }
}
