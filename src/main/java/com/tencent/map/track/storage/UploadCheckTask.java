/*
 * Starts an upload when the last attempt is old enough. It reads the per-key state, asks
 * UploadManager for an interval based on the last result, and when due sets trigger type 2 and
 * submits the shared upload task unless one is running.
 */
package com.tencent.map.track.storage;

import android.os.SystemClock;

final class UploadCheckTask implements Runnable {
    private UploadManager uploader;

    UploadCheckTask(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        try {
            SdkInit.ensureInitialized();
            String key = SdkInit.getStateKey();

            UploadManager.UploadState state = uploader.getState(key);
            long now = SystemClock.elapsedRealtime();
            int interval = uploader.getInterval(state.lastResult);
            // For example, with interval 60000, lastTime 10000 and now 80000, the gap of 70000
            // makes an upload due; a now below lastTime also counts as due.
            if ((now - state.lastTime) > interval || now < state.lastTime) {
                UploadManager.setTriggerType(2);
                if (!uploader.uploading) {
                    ThreadPools.getInstance().executor().execute(uploader.uploadTask);
                }
            }
        } catch (final Throwable e) {
            //ignore
        }
    }
}
