/*
 * Gives the whole SDK one shared executor that starts threads as work arrives and reuses idle
 * ones. The pool is created lazily on first getInstance through the holder class, and its threads
 * are daemons, so pending work never keeps the process alive.
 */
package com.tencent.map.track.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one pool of daemon threads for uploads, queries and probes.
 */
public final class ThreadPools {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "tencent-track-pool");
        // Daemon threads do not block JVM shutdown, so an upload still running when the process
        // ends is simply cut off.
        thread.setDaemon(true);
        return thread;
    });

    static final class Holder {
        static final ThreadPools instance = new ThreadPools();
    }

    public static ThreadPools getInstance() {
        return Holder.instance;
    }

    public ExecutorService executor() {
        return executor;
    }
}
