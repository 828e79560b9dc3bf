package client;

import android.app.Activity;

/**
 * The activity the support bridge opens the support screens from (set by SetActivity).
 */
public final class ClientUtils {
    public static Activity activity;

    private ClientUtils() {
    }
}
