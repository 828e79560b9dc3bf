package com.singular.sdk.internal;

import app.compat.ResultCallback;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

// Holds either an SDID with its source, or a map request with the latch it releases.
public final class MapResultCallback
  implements ResultCallback
{
  public final Object inputObj;
  public final Object outputObj;
  
  public MapResultCallback(String sdid, DeviceIDManager.SdidModel.SdidSource source)
  {
    this.outputObj = sdid;
    this.inputObj = source;
  }
  
  public MapResultCallback(MapRequest instance, CountDownLatch latch)
  {
    this.inputObj = instance;
    this.outputObj = latch;
  }
  
  /**
   * Stores the map before counting down, so a thread waiting on the latch sees it. Call this only
   * on an instance built with a MapRequest and latch, or the casts throw.
   */
  @Override
  public final void onResult(HashMap result)
  {
    ((MapRequest)this.inputObj).resultMap = result;
    ((CountDownLatch)this.outputObj).countDown();
  }
}
