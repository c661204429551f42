/*
 * Defines a Binder callback interface that carries track location and status updates between
 * processes. The abstract Stub receives incoming transactions and dispatches each one by code to
 * one of the two callback methods. The nested proxy turns the same calls into parcels and sends
 * them through a remote IBinder. asInterface returns the local object when the binder lives in the
 * same process, and wraps it in the proxy otherwise. Stub and proxy must agree on the transaction
 * codes (offset 0 for status, 1 for location), the interface token and the field order, so
 * changing one side alone breaks the calls.
 */
package com.tencent.map.track;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.map.track.storage.TrackLocation;

public interface ITrackListener extends IInterface {
    void onTrackLocationChanged(TrackLocation location, int status, String msg) throws RemoteException;

    void onTrackStatusChanged(int state, String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ITrackListener {
        /**
         * The proxy writes this token into every request, and enforceInterface checks it on
         * receipt; attachInterface and queryLocalInterface also use it as their lookup key.
         */
        private static final String DESCRIPTOR = "com.tencent.map.track.ITrackListener";

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it in
            // the same process, so asInterface skips marshalling there.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITrackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match is cast and used directly; any other binder is wrapped in the proxy,
            // so every call through it becomes a transaction.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITrackListener)) {
                return (ITrackListener) iin;
            }
            return new TrackListenerProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Offset 0 dispatches to onTrackStatusChanged and offset 1 to onTrackLocationChanged;
            // these must match the codes the proxy sends.
            if (code != IBinder.FIRST_CALL_TRANSACTION + 0) {
                if (code != IBinder.FIRST_CALL_TRANSACTION + 1) {
                    // INTERFACE_TRANSACTION: answer with the interface descriptor
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the exact order the proxy writes them: presence flag, then
                // the optional TrackLocation, status and message. A flag of 0 yields a null
                // location, and no TrackLocation bytes are consumed.
                onTrackLocationChanged(data.readInt() != 0 ? TrackLocation.CREATOR.createFromParcel(data) : null, data.readInt(), data.readString());
                // Writing the no-exception marker lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onTrackStatusChanged(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }

        private static class TrackListenerProxy implements ITrackListener {
            private IBinder remote;

            TrackListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onTrackStatusChanged(int state, String msg) throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(ITrackListener.Stub.DESCRIPTOR);
                    parcel.writeInt(state);
                    parcel.writeString(msg);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, parcel, reply, 0);
                    // readException rethrows any exception the receiving side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void onTrackLocationChanged(TrackLocation location, int status, String msg) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(ITrackListener.Stub.DESCRIPTOR);
                    // The int flag tells the Stub whether a TrackLocation follows, so a null
                    // location can cross the Binder boundary.
                    if (location != null) {
                        parcel.writeInt(1);
                        location.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(status);
                    parcel.writeString(msg);
                    this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
