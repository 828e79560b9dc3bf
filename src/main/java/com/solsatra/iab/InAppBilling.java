package com.solsatra.iab;

import android.util.Log;

/**
 * The game's billing bridge. Its string lookups are answered by the game library (native); this
 * class holds no copy of those strings.
 */
public class InAppBilling {
    public static final String TAG = "InAppBilling";

    private static InAppBilling sInstance;

    public static synchronized InAppBilling getInstance() {
        if (sInstance == null) {
            sInstance = new InAppBilling();
        }
        return sInstance;
    }

    // String lookup by table and index, answered by the game library.
    public static native String getString(int table, int index);

    public static String getConstant(int table, int index) {
        return getString(table, index);
    }

    public final void handleOperations(int op) {
    }

    public static void dbg_exception(Exception e) {
        Log.d(TAG, "exception", e);
    }
}
