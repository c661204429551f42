/*
 * A scheduled job that revives tracking. onStartJob stores the job parameters and asks
 * TrackServiceStarter to bind. When the bind connects, the callback restarts tracking and then
 * reports the job finished with no reschedule. If no bind is made, onStartJob returns false and
 * the job ends at once.
 */
package com.tencent.map.track.immortal.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.map.track.immortal.receiver.TrackServiceStarter;
import com.tencent.map.track.service.ITencentTrackService;
import com.tencent.map.track.storage.TrackUtils;

public class TencentTrackJobService extends JobService
{
    private ITencentTrackService trackService;
    private JobParameters jobParameters;
    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            trackService = ITencentTrackService.Stub.asInterface(service);
            TrackServiceStarter.restartTrack(TencentTrackJobService.this, trackService);
            // Uses the parameters stored in onStartJob, so that assignment must happen before the
            // bind call.
            jobFinished(jobParameters, false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            TrackUtils.writeLog(TencentTrackJobService.this, "TencentTrackJobService  onServiceDisconnected", "TencentTrackLog.txt");
            // The job is not finished here; only onServiceConnected calls jobFinished.
            trackService = null;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY only matters if something starts this service with startService; job runs
        // go through onStartJob.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Binding finishes asynchronously, so while a bind is pending the job stays running until
        // the bind callback has restarted tracking and finishes it.
        jobParameters = params;
        return TrackServiceStarter.bindTrackService(this, connection);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule the job after it is stopped.
        return false;
    }
}
