package com.tencent.map.track.storage;

final class SdkInit {
    /**
     * Volatile without a lock, so two first callers may both run init().
     */
    private static volatile boolean initialized;

    static void init() {
        if (AppInfo.context != null) {
            FileUtils.mkdirs(StorageUtils.getBaseDir());
        }
        // Set even when there was no context, so the folder is not created on later calls.
        initialized = true;
    }

    static void ensureInitialized() {
        if (!initialized) {
            init();
        }
    }

    /**
     * The key of the upload state that UploadCheckTask and UploadTask share.
     */
    static String getStateKey() {
        return "track_upload";
    }
}
