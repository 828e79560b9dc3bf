/*
 * Abstract holder of two static native methods that return strings, bound through JNI.
 */
package com.solsatra.android.hdidfv;

public abstract class HDIDFV {
    public static native String getNHDIDFV();

    public static native String getNHDIDFVVersion();
}
