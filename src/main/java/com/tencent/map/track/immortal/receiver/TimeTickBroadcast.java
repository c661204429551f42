/*
 * Uses the same bind-then-restart flow as the battery receiver, triggered by whatever broadcast it
 * is registered for. onReceive asks TrackServiceStarter to bind, and the connection callback then
 * calls restartTrack with the service proxy.
 */
package com.tencent.map.track.immortal.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.map.track.service.ITencentTrackService;

public class TimeTickBroadcast extends BroadcastReceiver
{
    private ITencentTrackService trackService;
    private Context appContext;
    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            trackService = ITencentTrackService.Stub.asInterface(service);
            TrackServiceStarter.restartTrack(appContext, trackService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            trackService = null;
        }
    };

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The context passed in is stored as it is, not its application context, and restartTrack
        // uses it later to read the saved config.
        appContext = context;
        TrackServiceStarter.bindTrackService(context, connection);
    }
}
