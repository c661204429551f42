package com.tencent.map.track.storage;

import java.io.File;

final class StorageUtils {
    /**
     * The SDK's folder in the app's files directory.
     */
    static String getBaseDir() {
        // Throws while AppInfo.context is still null; SdkInit checks for that before calling.
        return new File(AppInfo.context.getFilesDir(), "tencent_track").getPath();
    }
}
