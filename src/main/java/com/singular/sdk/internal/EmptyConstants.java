package com.singular.sdk.internal;

/**
 * Holds a single flag constant, always 0, and nothing else.
 */
public abstract class EmptyConstants
{
  public static final int DEFAULT_FLAG;
  
  static
  {
    DEFAULT_FLAG = 0;
  }
}
