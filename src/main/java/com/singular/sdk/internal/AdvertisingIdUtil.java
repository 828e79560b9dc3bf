/*
 * Fetches the device advertising id by binding to the Google Play services identifier service and
 * sending it a raw binder transaction. The binder the connection yields is wrapped in a
 * RemoteAdvertisingProxy unless a local implementation answers the descriptor. The service
 * descriptor is written, transaction 1 is sent and a string is read back. Any failure yields an
 * empty string, and the service is unbound once the call ends, whether it succeeded or failed.
 */
package com.singular.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class AdvertisingIdUtil
{
  public static final int DEFAULT_FLAG;
  
  static
  {
    DEFAULT_FLAG = 0;
  }
  
  public static String getAdvertisingId(Context context)
  {
    com.google.android.gms.common.a_2 connection = new com.google.android.gms.common.a_2();
    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");
    // If the bind is refused, nothing needs unbinding and the final return gives an empty string.
    if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      try
      {
        if (connection.b) {
          throw new IllegalStateException();
        }
        connection.b = true;
        IBinder binder = (IBinder)connection.c.take();
        AdvertisingIdInterface serviceInterface;
        if (binder == null)
        {
          serviceInterface = null;
        }
        else
        {
          // A binder in the same process answers with its own object; a remote binder returns null
          // here, so the proxy path is taken.
          IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
          if ((iface != null) && ((iface instanceof AdvertisingIdInterface))) {
            serviceInterface = (AdvertisingIdInterface)iface;
          } else {
            RemoteAdvertisingProxy remoteProxy = new RemoteAdvertisingProxy();
            remoteProxy.binder = binder;
            serviceInterface = remoteProxy;
          }
        }
        RemoteAdvertisingProxy proxy = (RemoteAdvertisingProxy)serviceInterface;
        String _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
          // The remote side checks this descriptor before reading the call, so the token must come
          // first in the parcel.
          _data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
          // transaction 1 of the remote service returns the advertising id
          proxy.binder.transact(1, _data, _reply, 0);
          // A remote exception is rethrown here and lands in the outer catch, which makes the
          // result an empty string.
          _reply.readException();
          _result = _reply.readString();
        }
        finally
        {
          // Both parcels go back to the pool even when the transaction throws.
          _reply.recycle();
          _data.recycle();
        }

        return _result;
      }
      catch (Throwable th1)
      {
        return "";
      }
      finally
      {
        // This runs after the return value is computed, on both the success and the error paths,
        // so the binding never outlives the call.
        context.unbindService(connection);
      }
    }
    return "";
  }
}
