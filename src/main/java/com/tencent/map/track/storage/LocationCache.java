/*
 * Buffers serialized location data in a per-service, per-track file and hands it back once. Writes
 * are queued to a background HandlerThread that appends each chunk to the file. readCache returns
 * the whole file and then deletes it. getLooper must have started the thread before write accepts
 * any data, and quitThread stops it.
 */
package com.tencent.map.track.storage;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.tencent.map.track.TencentTrackConfig;

import java.io.File;
import java.io.InputStream;

public class LocationCache {

    /**
     * Upper limit on the size of a single chunk passed to write, not on the file's total size.
     */
    private long maxSize;
    private FileWriteHandler writeHandler;
    private String filePath;
    private HandlerThread workerThread;

    private static class FileWriteHandler extends Handler {

        private String path;

        FileWriteHandler(String path, Looper looper) {
            super(looper);
            this.path = path;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message code 0 appends the byte array carried in obj; messages with any
                    // other code are ignored.
                    FileUtils.writeFile((byte[]) msg.obj, this.path, true);
                    break;
            }
        }
    }

    public LocationCache(TencentTrackConfig trackConfig) {
        // The path is baseDir/serviceId/trackId/trackData.
        this.filePath = StorageUtils.getBaseDir() + File.separator + trackConfig.getServiceId()
                + File.separator + trackConfig.getTrackId()
                + File.separator + "trackData";
        maxSize = trackConfig.getMaxCacheSize();
        // Configured sizes up to 102400 bytes are raised to that floor; for example, 50000 becomes
        // 102400.
        if (maxSize <= 100 * 1024L) {
            maxSize = 100 * 1024L;
        }
    }

    public byte[] readCache() {
        InputStream is = FileUtils.openInputStream(filePath);
        if (is == null) {
            return null;
        }
        byte[] cacheBytes = FileUtils.readBytes(is);
        // The file is deleted after reading even if readBytes returned null, so the cached data is
        // consumed once.
        new File(filePath).delete();
        return cacheBytes;
    }

    /**
     * Starts a new worker thread when none exists or the last one has ended, and creates the write
     * handler bound to it.
     */
    public Looper getLooper() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("tencent-track-location-thread", Process.THREAD_PRIORITY_BACKGROUND);
            workerThread.start();
            // The nested getLooper call finds the freshly started thread alive, so it returns that
            // thread's looper without recursing further.
            writeHandler = new FileWriteHandler(filePath, getLooper());
        }
        return workerThread.getLooper();
    }

    public void quitThread() {
        if (workerThread == null || !workerThread.isAlive()) {
            return;
        }
        // quitSafely exists only from API 18; on older devices quit drops any writes still queued.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workerThread.quit();
        } else {
            workerThread.quitSafely();
        }
    }

    public void write(byte[] locationBytes) {
        if (locationBytes == null || locationBytes.length == 0) {
            return;
        }
        // Before the first getLooper call, or after the thread has quit, data is silently dropped.
        if (writeHandler == null || !workerThread.isAlive()) {
            return;
        }
        if (locationBytes.length > maxSize) {
            return;
        }
        writeHandler.sendMessage(writeHandler.obtainMessage(0, locationBytes));
    }
}
