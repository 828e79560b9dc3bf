/*
 * Abstract Binder base that implements the advertising-id interface and declares only a
 * zero-valued DEFAULT_FLAG constant.
 */
package com.singular.sdk.internal;

import android.os.Binder;

public abstract class AdvertisingIdStub
  extends Binder
  implements AdvertisingIdInterface
{
  public static final int DEFAULT_FLAG;
  
  static
  {
    DEFAULT_FLAG = 0;
  }
}
