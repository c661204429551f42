/*
 * Checks reachability by opening a TCP connection to a fixed host on port 80. isNetworkAvailable
 * runs that check on a shared pool thread through ConnectivityTask, which writes the outcome into
 * a one-element array and counts down a latch that the calling thread waits on.
 */
package com.tencent.map.track.storage;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ConnectivityChecker {

    private static String host = "connectivity-check.example";

    public static boolean isNetworkAvailable() {
        final CountDownLatch latch      = new CountDownLatch(1);
        final boolean[]      resultHost = {false};

        ThreadPools.Holder.instance.executor().execute(new ConnectivityTask(resultHost, latch));

        try {
            // Waits at most five seconds; on timeout or interrupt the array's current value is
            // returned, which stays false unless the task has already written true.
            latch.await(5, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        return resultHost[0];
    }

    private static boolean canConnect(String host, int port, int timeout) {
        boolean canConnect = false;
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, 80), 5000);
            canConnect = socket.isConnected();
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return canConnect;
    }

    public static boolean isHostReachable() {
        return canConnect(host, 80, 5000);
    }
}
