/*
 * Exposes two SDK identification strings as interface constants, each computed once by a static
 * helper when the interface initializes.
 */
package com.singular.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract interface SdkVersion
{
  public static final String version = initVersion();
  
  static String initVersion()
  {
    Object[] arrayOfObject = { "12.6.0", "7d8bc3c1.master; " + 
      new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z").format(Long.valueOf(1728225301790L)) };
    
    // Only the first array element fills the single %s, giving "Singular/v12.6.0"; Locale.US fixes
    // the formatting whatever the device locale.
    String format = String.format(Locale.US, "Singular/v%s", arrayOfObject);
    
    return format;
  }
  
  public static final String buildVersion = initBuildVersion();
  
  static String initBuildVersion()
  {
    return "Singular/SDK-v12.6.0.PROD";
  }
}
