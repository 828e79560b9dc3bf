/*
 * Marker interface for the advertising-id service binder; it adds no methods to IInterface.
 */
package com.singular.sdk.internal;

import android.os.IInterface;

public abstract interface AdvertisingIdInterface
  extends IInterface
{}
