// Stand-in for Play Games v2's PlayGamesSdk (not served): called members only. See README.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static Context application;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        if (application == null) {
            application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
