package com.solsatra.olplatform;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.solsatra.olplatform";
  public static final String BUILD_TYPE = "releaseretail";
}
