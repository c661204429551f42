/*
 * Stores the reachability check result in slot 0 of the caller's array, then releases the caller's
 * latch.
 */
package com.tencent.map.track.storage;

import java.util.concurrent.CountDownLatch;

final class ConnectivityTask implements Runnable {
    private boolean[]       result;
    private CountDownLatch latch;

    ConnectivityTask(boolean[] result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void run() {
        try {
            result[0] = ConnectivityChecker.isHostReachable();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the waiting thread is released even if the check throws.
        latch.countDown();
    }
}
