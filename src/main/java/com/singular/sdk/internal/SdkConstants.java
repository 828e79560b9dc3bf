/*
 * Holds only a zero-valued DEFAULT_FLAGS constant, set in a static initializer.
 */
package com.singular.sdk.internal;

public abstract class SdkConstants
{
  public static final int DEFAULT_FLAGS;
  
  static
  {
    DEFAULT_FLAGS = 0;
  }
}
