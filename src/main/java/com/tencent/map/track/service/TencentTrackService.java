/*
 * Runs tracking as a sticky service whose binder hands startTrack and stopTrack calls to a
 * TrackManager built in onCreate. onCreate also tries to go foreground, schedules a periodic job,
 * and registers receivers for time ticks and battery changes, which onDestroy unregisters. Each
 * onStartCommand takes a short partial wake lock, and stopTrack releases it if it is still held.
 * The trackManager and wakeLock fields are shared between the binder methods and the lifecycle
 * callbacks.
 */
package com.tencent.map.track.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.tencent.map.track.ITrackListener;
import com.tencent.map.track.TencentTrackClient;
import com.tencent.map.track.TencentTrackConfig;
import com.tencent.map.track.immortal.receiver.BatteryChangeBroadcast;
import com.tencent.map.track.immortal.receiver.TimeTickBroadcast;
import com.tencent.map.track.immortal.service.TencentTrackJobService;
import com.tencent.map.track.storage.ErrorReporter;
import com.tencent.map.track.storage.SdkInfo;
import com.tencent.map.track.storage.TrackManager;

public class TencentTrackService
  extends Service
{
  private static int jobId;
  private final ITencentTrackService.Stub binder = new ITencentTrackService.Stub()
  {
    public void startTrack(TencentTrackConfig config, ITrackListener listener)
      throws RemoteException
    {
      // With no TrackManager, startTrack reports TRACK_STATE_FAIL to the listener instead of
      // throwing, and stopTrack returns without doing anything.
      if (TencentTrackService.this.trackManager == null)
      {
        if (listener != null) {
          listener.onTrackStatusChanged(TencentTrackClient.TRACK_STATE_FAIL, "Tencent track manager lost");
        }
        return;
      }
      TencentTrackService.this.trackManager.startTrack(config, listener);
    }
    
    public void stopTrack()
      throws RemoteException
    {
      if (TencentTrackService.this.trackManager == null) {
        return;
      }
      TencentTrackService.this.trackManager.stopTrack();
      // Stopping also drops the wake lock taken in onStartCommand, if it is still held.
      TencentTrackService.this.releaseWakeLock();
    }
  };
  private BroadcastReceiver batteryReceiver;
  private IntentFilter batteryFilter;
  /**
   * The process id serves as the foreground notification id in setForeground, which keeps that id
   * non-zero as startForeground requires.
   */
  private final int pid = android.os.Process.myPid();
  private BroadcastReceiver timeTickReceiver;
  private IntentFilter timeTickFilter;
  private TrackManager trackManager;
  private PowerManager.WakeLock wakeLock;
  
  private Notification createForegroundNotification()
  {
    Notification notification;
    // Before Android O a bare Notification is enough; from O on a notification must name a
    // channel, so one is created first.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
    {
      notification = new Notification();
    }
    else
    {
      // The content intent targets this same service when the notification is tapped.
      PendingIntent contentIntent = PendingIntent.getService(this, 0, new Intent(this, TencentTrackService.class), 0);
      // The channel id carries a suffix from SdkInfo, so a different suffix yields a separate
      // channel.
      String channelId = createNotificationChannel("tencent_track_" + SdkInfo.getChannelSuffix(), "tencent_track_service");
      notification = new Notification.Builder(this, channelId).setContentIntent(contentIntent).build();
    }
    return notification;
  }
  
  private void initReceivers()
  {
    // The filters and receivers are built here and must exist before the register methods run,
    // which is why onCreate calls this ahead of them.
    this.timeTickFilter = new IntentFilter();
    this.timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
    this.batteryFilter = new IntentFilter();
    this.batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
    this.timeTickReceiver = new TimeTickBroadcast();
    this.batteryReceiver = new BatteryChangeBroadcast();
  }
  
  private void registerBatteryReceiver()
  {
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
    // battery state right away.
    registerReceiver(this.batteryReceiver, this.batteryFilter);
  }
  
  private void registerTimeTickReceiver()
  {
    registerReceiver(this.timeTickReceiver, this.timeTickFilter);
  }
  
  // Only a held lock is released and dropped.
  private void releaseWakeLock()
  {
    if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
    {
      this.wakeLock.release();
      // Clearing the field lets acquireWakeLock create a fresh lock on the next start command.
      this.wakeLock = null;
    }
  }
  
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  public void onCreate()
  {
    super.onCreate();
    // The TrackManager is built from the application context first, so binder calls that arrive
    // after onCreate find it set.
    this.trackManager = new TrackManager(getApplicationContext());
    setForeground();
    initReceivers();
    scheduleJob();
    registerBatteryReceiver();
    registerTimeTickReceiver();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    ErrorReporter.log(TencentTrackService.class.getSimpleName() + " onDestroy");
    // The null checks cover receivers that were never created; onCreate sets both through
    // initReceivers before registering them.
    if (this.timeTickReceiver != null) {
      unregisterReceiver(this.timeTickReceiver);
    }
    if (this.batteryReceiver != null) {
      unregisterReceiver(this.batteryReceiver);
    }
  }
  
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Each start command tries to take the wake lock; acquireWakeLock does nothing while a lock
    // object exists, so repeated commands do not stack locks.
    acquireWakeLock();
    ErrorReporter.log(TencentTrackService.class.getSimpleName() + " onStartCommand");
    // START_STICKY asks the system to recreate the service after it is killed and to call
    // onStartCommand again, possibly with a null intent.
    return START_STICKY;
  }
  
  public void setForeground()
  {
    // Stays in the background when the foreground service permission is missing.
    int allowed;
    // Only from Android P does startForeground need the FOREGROUND_SERVICE permission, so earlier
    // versions always set allowed to 1.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED)) {
      allowed = 0;
    } else {
      allowed = 1;
    }
    if (allowed == 0) {
      return;
    }
    startForeground(this.pid, createForegroundNotification());
  }
  
  private void acquireWakeLock()
  {
    // A lock is only created when none exists, and it is acquired with a 3000 ms timeout, so it
    // releases itself after three seconds even if stopTrack never runs.
    if (this.wakeLock == null)
    {
      this.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":TencentTrackService");
      if (this.wakeLock != null) {
        this.wakeLock.acquire(3000L);
      }
    }
  }
  
  protected void scheduleJob()
  {
    // JobScheduler exists only from Lollipop on, so older versions schedule nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      ComponentName component = new ComponentName(this, TencentTrackJobService.class);
      // The job repeats with a 60000 ms interval, needs any network and does not require an idle
      // device; jobId is never assigned in this class, so it stays 0, and scheduling again with
      // the same id replaces the earlier job.
      JobInfo jobInfo = new JobInfo.Builder(jobId, component).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(60000L).setRequiresDeviceIdle(false).build();
      if (((JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(jobInfo) == JobScheduler.RESULT_SUCCESS) {
        ErrorReporter.log("Job scheduled success.");
      } else {
        ErrorReporter.log("Job scheduled fail.");
      }
    }
  }
  
  /**
   * Creating a channel whose id already exists does not add a second one; IMPORTANCE_NONE keeps
   * notifications on this channel from being shown.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private String createNotificationChannel(String channelId, String channelName)
  {
    ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE));
    return channelId;
  }
}
