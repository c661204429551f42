/*
 * Reacts only to boot-completed, user-present and package-restarted actions, starting and binding
 * the tracking service through TrackServiceStarter. Once the service is bound, the connection
 * callback restarts tracking with the stored configuration. Other actions still store the
 * application context but bind nothing.
 */
package com.tencent.map.track.immortal.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.map.track.service.ITencentTrackService;

public class BootReceiver extends BroadcastReceiver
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
        appContext = context.getApplicationContext();
        // Any other action falls through with no bind, so onServiceConnected and restartTrack are
        // never reached for it.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || Intent.ACTION_USER_PRESENT.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_RESTARTED.equals(intent.getAction()))
        {
            TrackServiceStarter.bindTrackService(context, connection);
        }
    }
}
