package com.tencent.map.track.storage;

import android.os.Build;

import java.net.InetAddress;

final class NetUtils {
    /**
     * True for no bytes and for an empty JSON object, which is what a payload no handler filled
     * serialises to.
     */
    static boolean isEmpty(byte[] data) {
        // Compares raw bytes, so "{ }" or any whitespace around the braces counts as not empty.
        return data == null || data.length == 0 || (data.length == 2 && data[0] == '{' && data[1] == '}');
    }

    static String getUserAgent() {
        return "TencentTrack/" + SdkInfo.getSdkVersion() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The host's address, or the host itself when it does not resolve.
     */
    static String resolve(String host) {
        try {
            // Blocks during the DNS lookup; any exception returns host unchanged.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }
}
