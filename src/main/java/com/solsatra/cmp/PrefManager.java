package com.solsatra.cmp;

import com.google.android.play.core.assetpacks.Y_2;

/**
 * String preferences in the store returned by Y_2.k for the activity. Every error is swallowed,
 * and Get then returns defaultValue. Writes use apply(), so they are asynchronous.
 */
public class PrefManager {
    public static String Get(String key, String defaultValue) {
        String returnVal = defaultValue;

        try {
            returnVal = Y_2.k(CMPSDK.GetActivity()).getString(key, defaultValue);
        }
        catch (Exception ignored) {
        }

        return returnVal;
    }

    public static void Remove(String key) {

        try {
            Y_2.k(CMPSDK.GetActivity()).edit().remove(key).apply();
        }
        catch (Exception ignored) {
        }
    }

    public static void Set(String key, String value) {

        try {
            Y_2.k(CMPSDK.GetActivity()).edit().putString(key, value).apply();
        }
        catch (Exception ignored) {
        }
    }
}
