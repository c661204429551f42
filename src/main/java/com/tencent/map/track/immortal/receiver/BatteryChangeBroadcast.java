/*
 * On each broadcast it receives, asks TrackServiceStarter to start and bind the tracking service.
 * When the bind callback arrives, it hands the bound interface to
 * TrackServiceStarter.restartTrack, using the application context saved in onReceive. The receiver
 * instance holds that context and the service proxy between the two calls.
 */
package com.tencent.map.track.immortal.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.map.track.service.ITencentTrackService;

public class BatteryChangeBroadcast extends BroadcastReceiver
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
        // The application context is kept because restartTrack runs later, in onServiceConnected,
        // after onReceive has returned.
        appContext = context.getApplicationContext();
        TrackServiceStarter.bindTrackService(context, connection);
    }
}
