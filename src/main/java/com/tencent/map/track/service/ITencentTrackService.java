/*
 * Defines the Binder contract for starting and stopping tracking across processes. Callers turn a
 * service IBinder into this interface with Stub.asInterface, which returns the object itself when
 * it lives in the same process and a Proxy otherwise. Proxy writes the interface token and the
 * arguments into a Parcel and transacts with a fixed code. Stub.onTransact checks the token, reads
 * the arguments back in the same order and calls the concrete startTrack or stopTrack. Both sides
 * must agree on the descriptor string, the transaction codes and the field order.
 */
package com.tencent.map.track.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.map.track.ITrackListener;
import com.tencent.map.track.TencentTrackConfig;

public abstract interface ITencentTrackService
  extends IInterface
{
  public abstract void startTrack(TencentTrackConfig config, ITrackListener listener)
    throws RemoteException;
  
  public abstract void stopTrack()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements ITencentTrackService
  {
    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface on it returns it
      // directly; that is what lets asInterface skip the Proxy in-process.
      attachInterface(this, "com.tencent.map.track.service.ITencentTrackService");
    }
    
    public static ITencentTrackService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // A local object that implements the interface is used as is, so in-process calls skip
      // parcelling; any other binder is wrapped in a Proxy.
      IInterface localInterface = binder.queryLocalInterface("com.tencent.map.track.service.ITencentTrackService");
      if ((localInterface != null) && ((localInterface instanceof ITencentTrackService))) {
        return (ITencentTrackService)localInterface;
      }
      return new ITencentTrackService.Stub.Proxy(binder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // interface descriptor query
      case IBinder.INTERFACE_TRANSACTION: 
        // Answers the descriptor query with the same string the Proxy writes as its token.
        reply.writeString("com.tencent.map.track.service.ITencentTrackService");
        return true;
      case IBinder.FIRST_CALL_TRANSACTION + 0: 
        // enforceInterface rejects a parcel whose token differs from this descriptor before any
        // argument is read.
        data.enforceInterface("com.tencent.map.track.service.ITencentTrackService");
        TencentTrackConfig config;
        // The int flag mirrors Proxy.startTrack: 1 means a config follows and 0 means null, so a
        // null config arrives as 0 and is passed on as null.
        if (data.readInt() != 0) {
          config = TencentTrackConfig.CREATOR.createFromParcel(data);
        } else {
          config = null;
        }
        // The listener binder is read after the config, matching the write order; a null binder
        // becomes a null listener.
        startTrack(config, ITrackListener.Stub.asInterface(data.readStrongBinder()));
        // writeNoException is what lets the Proxy's readException return normally.
        reply.writeNoException();
        return true;
      case IBinder.FIRST_CALL_TRANSACTION + 1: 
        data.enforceInterface("com.tencent.map.track.service.ITencentTrackService");
        stopTrack();
        reply.writeNoException();
        return true;
      }
    }
    
    private static class Proxy
      implements ITencentTrackService
    {
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void startTrack(TencentTrackConfig config, ITrackListener listener)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.map.track.service.ITencentTrackService");
          if (config != null)
          {
            data.writeInt(1);
            config.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flags 0 make this a blocking call, so the reply is filled before transact returns.
          this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
          // Rethrows on this side any exception the remote side wrote into the reply.
          reply.readException();
        }
        finally
        {
          // Both parcels are recycled in finally, so they go back to the pool even when transact
          // or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void stopTrack()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.tencent.map.track.service.ITencentTrackService");
          this.remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
