/*
 * Shared helpers for the receivers and the job service. bindTrackService decides whether tracking
 * needs reviving and, if so, starts and binds the service. restartTrack calls startTrack on the
 * bound interface with the config read from storage. Callers pass a ServiceConnection whose
 * onServiceConnected calls restartTrack, so the two methods run in that order.
 */
package com.tencent.map.track.immortal.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.tencent.map.track.TencentTrackClient;
import com.tencent.map.track.TencentTrackConfig;
import com.tencent.map.track.service.ITencentTrackService;
import com.tencent.map.track.service.TencentTrackService;
import com.tencent.map.track.storage.TrackConfigHelper;
import com.tencent.map.track.storage.TrackUtils;

public class TrackServiceStarter
{
    /**
     * True when the service named by this class string is already running and the stored track
     * state is started; bindTrackService treats that as nothing to do.
     */
    public static boolean isRestartable(Context context)
    {
        return TrackUtils.isServiceRunning(context, "com.tencent.map.track.service.TencentTrackService")
                && TrackConfigHelper.getTrackState(context) == TencentTrackClient.TRACK_STATE_START;
    }

    /**
     * Returns true when a bind was made, so the connection's callback will follow.
     */
    public static boolean bindTrackService(Context context, ServiceConnection connection)
    {
        // When the stored state is not started, tracking is left alone, so no bind and no callback
        // follow.
        if (TrackConfigHelper.getTrackState(context) != TencentTrackClient.TRACK_STATE_START)
        {
            return false;
        }

        // The state is known to be started here, so isRestartable reduces to whether the service
        // is running, and a running service needs no bind.
        if (isRestartable(context))
        {
            return false;
        }

        Intent serviceIntent = new Intent(context, TencentTrackService.class);
        // A started service is not destroyed when its bound clients go away, which a bind with
        // BIND_AUTO_CREATE alone would allow.
        context.startService(serviceIntent);
        if (context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
        {
            TrackUtils.writeLog(context, context.getClass().getSimpleName() + " bindService success", "TencentTrackLog.txt");
            return true;
        }
        else
        {
            // A failed bind returns false, so no callback will come and callers such as the job
            // service end at once.
            TrackUtils.writeLog(context, context.getClass().getSimpleName() + " bindService failed", "TencentTrackLog.txt");
            return false;
        }
    }

    public static boolean restartTrack(Context appContext, ITencentTrackService service)
    {
        // A null service or a missing stored config returns false without calling startTrack.
        TencentTrackConfig trackConfig = TrackConfigHelper.getTrackConfig(appContext);
        if (service != null && trackConfig != null)
        {
            try
            {
                // A RemoteException from this remote call returns false and writes no log.
                service.startTrack(trackConfig, null);
                TrackUtils.writeLog(appContext, "BatteryChangeBroadcast mTrackService != null, restartTrack", "TencentTrackLog.txt");
                return true;
            } catch (RemoteException e)
            {
                return false;
            }
        }

        return false;
    }
}
