/*
 * Client-side advertising-id wrapper that exposes the remote binder callers assign, and which they
 * transact on.
 */
package com.singular.sdk.internal;

import android.os.IBinder;

public final class RemoteAdvertisingProxy
  implements AdvertisingIdInterface
{
  public IBinder binder;
  
  @Override
  public final IBinder asBinder()
  {
    return this.binder;
  }
}
