/*
 * A static holder for a single Activity; the private constructor prevents instances.
 */
package client;

import android.app.Activity;

/**
 * The activity the support bridge opens the support screens from (set by SetActivity).
 */
public final class SupportActivityHolder {
    public static Activity activity;

    private SupportActivityHolder() {
    }
}
