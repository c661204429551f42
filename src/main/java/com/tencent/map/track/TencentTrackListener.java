/*
 * Callbacks the app implements: service bind and unbind, location updates, and tracking status
 * changes.
 */
package com.tencent.map.track;

public interface TencentTrackListener {
    void onBindService();

    void onTrackLocationChanged(TencentTrackLocation tencentTrackLocation, int status, String msg);

    void onTrackStatusChanged(int state, String msg);

    void onUnbindService();
}
