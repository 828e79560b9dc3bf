/*
 * A static holder for a single Activity; the private constructor keeps the class from ever being
 * instantiated.
 */
package app;

import android.app.Activity;

/**
 * The activity the billing code shows its dialogs and flows on; InAppBilling.init sets it.
 */
public final class ActivityHolder {
    public static Activity activity;

    private ActivityHolder() {
    }
}
