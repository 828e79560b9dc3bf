package com.solsatra.ingamebrowser;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.solsatra.ingamebrowser";
  public static final String BUILD_TYPE = "releaseretail";
}
