/*
 * Singleton front end of the tracking SDK. It starts and binds the tracking service, forwards
 * start and stop requests to it over Binder, and sends query and upload requests straight to
 * TrackEngine without needing the service. prepare must run first: it starts and binds the
 * service, and the ServiceConnection stores the service proxy and notifies the listener. Until a
 * proxy is held, startTrack and stopTrack report TRACK_STATE_FAIL through the listener. The static
 * listener is shared by the connection callbacks and by the ITrackListener stub passed to the
 * service, which relays location and status events to it.
 */
package com.tencent.map.track;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.map.track.search.ResultListener;
import com.tencent.map.track.search.param.TrackMileageParam;
import com.tencent.map.track.search.param.TrackObjectParam;
import com.tencent.map.track.search.param.TrackParam;
import com.tencent.map.track.search.param.TrackUploadParam;
import com.tencent.map.track.search.result.TrackMileageResult;
import com.tencent.map.track.search.result.TrackObjectResult;
import com.tencent.map.track.search.result.TrackResult;
import com.tencent.map.track.search.result.TrackUploadResult;
import com.tencent.map.track.service.ITencentTrackService;
import com.tencent.map.track.service.TencentTrackService;
import com.tencent.map.track.storage.TrackEngine;
import com.tencent.map.track.storage.TrackLocation;
import com.tencent.map.track.storage.TrackUtils;
import com.tencent.map.track.immortal.receiver.TrackServiceStarter;

public final class TencentTrackClient {
    /**
     * Status codes passed to onTrackStatusChanged; this class itself only sends TRACK_STATE_FAIL.
     */
    public static final int TRACK_STATE_FAIL = -1;
    public static final int TRACK_STATE_START = 1;
    public static final int TRACK_STATE_STOP = 2;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TencentTrackClient instance;
    /**
     * Set by prepare and cleared by stopTrack once a proxy is held. Every callback checks it for
     * null first, so events arriving after that are dropped.
     */
    private static TencentTrackListener listener;
    private static Context mContext;
    /**
     * The service proxy, or null before the first connection and after a disconnect; startTrack
     * and stopTrack treat null as not prepared.
     */
    private ITencentTrackService service;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // In the same process asInterface hands back the service's own stub; otherwise it
            // hands back a proxy that sends transactions.
            TencentTrackClient.this.service = ITencentTrackService.Stub.asInterface(service);
            if (TencentTrackClient.listener == null) {
                return;
            }
            TencentTrackClient.listener.onBindService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes later startTrack and stopTrack calls report failure until
            // prepare binds again.
            TencentTrackClient.this.service = null;
            if (TencentTrackClient.listener == null) {
                return;
            }
            TencentTrackClient.listener.onUnbindService();
        }
    };
    /**
     * Handed to the service in startTrack so that it can push events back. Calls arriving from
     * another process run on a Binder thread, not necessarily the main thread.
     */
    private final ITrackListener.Stub callback = new ITrackListener.Stub() {
        @Override
        public void onTrackLocationChanged(TrackLocation location, int status, String msg) throws RemoteException {
            if (TencentTrackClient.listener == null) {
                return;
            }
            TencentTrackClient.listener.onTrackLocationChanged(location, status, msg);
        }

        @Override
        public void onTrackStatusChanged(int state, String msg) throws RemoteException {
            if (TencentTrackClient.listener == null) {
                return;
            }
            TencentTrackClient.listener.onTrackStatusChanged(state, msg);
        }
    };

    private TencentTrackClient(Context context) {
        // Only the context from the first getInstance call is kept, and its application context is
        // stored rather than the context itself.
        mContext = context.getApplicationContext();
        TrackUtils.init(mContext);
    }

    public static TencentTrackClient getInstance(Context context) {
        if (instance == null) {
            synchronized (TencentTrackClient.class) {
                if (instance == null) {
                    instance = new TencentTrackClient(context);
                }
            }
        }
        return instance;
    }

    public void calcMileage(final TrackMileageParam trackMileageRequestParam, final ResultListener<TrackMileageResult> resultListener) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        // Mileage, track, object and upload requests all go to TrackEngine directly, so they work
        // without prepare. They return silently, without calling resultListener, when mContext is
        // null.
        TrackEngine.getInstance(context).calcMileage(trackMileageRequestParam, resultListener);
    }

    public void destroy() {
        if (mContext == null) {
            return;
        }
        // Unbinding happens only when a proxy is held. stopService runs in either case, and the
        // listener is left in place.
        if (this.service != null) {
            mContext.unbindService(this.connection);
            this.service = null;
        }
        Intent intent = new Intent(mContext, TencentTrackService.class);
        mContext.stopService(intent);
    }

    public void getTrack(TrackParam trackRequestParam, ResultListener<TrackResult> resultListener) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        TrackEngine.getInstance(context).getTrack(trackRequestParam, resultListener);
    }

    public void getTrackObject(final TrackObjectParam trackObjectRequestParam, final ResultListener<TrackObjectResult> resultListener) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        TrackEngine.getInstance(context).getTrackObject(trackObjectRequestParam, resultListener);
    }

    public boolean isRunning() {
        // Running state is whatever TrackServiceStarter.isRestartable reports for the stored
        // context, not whether a proxy is held here.
        return TrackServiceStarter.isRestartable(mContext);
    }

    /**
     * The listener is replaced on every call, and the service is always started before binding.
     */
    public void prepare(TencentTrackListener trackListener) {
        listener = trackListener;
        Intent intent = new Intent(mContext, TencentTrackService.class);
        mContext.startService(intent);
        // When already connected, binding again is skipped and onBindService is reported right
        // away. Otherwise onBindService arrives later through the connection.
        if (this.service != null) {
            if (listener != null) {
                listener.onBindService();
                return;
            }
            return;
        }
        // A false result usually means the service is not declared in the manifest.
        boolean result = mContext.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        // When the bind request is accepted, nothing is reported here. When it is refused, failure
        // goes straight to the listener.
        if (!result && listener != null) {
            listener.onTrackStatusChanged(TRACK_STATE_FAIL, "bindService failed,check whether config TencentTrackService");
        }
    }

    public void startTrack(TencentTrackConfig config) throws NullPointerException {
        // A null config throws before the service or the listener is touched.
        if (config == null) {
            throw new NullPointerException("TencentTrackConfig can not be inited!");
        }
        // Reading the field into a local keeps the null check and the call on the same proxy, even
        // if onServiceDisconnected clears the field in between.
        ITencentTrackService iTencentTrackService = this.service;
        if (iTencentTrackService == null) {
            TencentTrackListener trackListener = listener;
            if (trackListener != null) {
                trackListener.onTrackStatusChanged(TRACK_STATE_FAIL, "TencetTrackService stoped, please call TencentTrackClient.prepare() first");
                return;
            }
            return;
        }
        try {
            iTencentTrackService.startTrack(config, this.callback);
        } catch (RemoteException e) {
            TencentTrackListener trackListener = listener;
            if (trackListener == null) {
                return;
            }
            trackListener.onTrackStatusChanged(TRACK_STATE_FAIL, "TencetTrackService stoped, please call TencentTrackClient.prepare() first");
        }
    }

    public void stopTrack() {
        ITencentTrackService iTencentTrackService = this.service;
        if (iTencentTrackService == null) {
            TencentTrackListener trackListener = listener;
            if (trackListener != null) {
                trackListener.onTrackStatusChanged(TRACK_STATE_FAIL, "TencetTrackService stoped, please call TencentTrackClient.prepare() first");
                return;
            }
            return;
        }
        try {
            iTencentTrackService.stopTrack();
        } catch (RemoteException e) {
            TencentTrackListener trackListener = listener;
            if (trackListener != null) {
                trackListener.onTrackStatusChanged(TRACK_STATE_FAIL, "TencetTrackService stoped, please call TencentTrackClient.prepare() first");
            }
        }
        // Reached on both success and RemoteException. It is skipped when no proxy is held,
        // because that branch returns early.
        listener = null;
    }

    public void uploadLocation(TrackUploadParam locationBatchRequestParam, final ResultListener<TrackUploadResult> resultListener) {
        Context context = mContext;
        if (context == null) {
            return;
        }
        TrackEngine.getInstance(context).uploadLocation(locationBatchRequestParam, resultListener);
    }
}
