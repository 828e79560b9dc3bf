package com.solsatra.cmp;

import android.preference.PreferenceManager;

/**
 * String preferences in the activity's default preferences. Every error is swallowed,
 * and Get then returns defaultValue. Writes use apply(), so they are asynchronous.
 */
public class PrefManager {
    public static String Get(String key, String defaultValue) {
        String returnVal = defaultValue;

        try {
            returnVal = PreferenceManager.getDefaultSharedPreferences(CMPSDK.GetActivity()).getString(key, defaultValue);
        }
        catch (Exception ignored) {
        }

        return returnVal;
    }

    public static void Remove(String key) {

        try {
            PreferenceManager.getDefaultSharedPreferences(CMPSDK.GetActivity()).edit().remove(key).apply();
        }
        catch (Exception ignored) {
        }
    }

    public static void Set(String key, String value) {

        try {
            PreferenceManager.getDefaultSharedPreferences(CMPSDK.GetActivity()).edit().putString(key, value).apply();
        }
        catch (Exception ignored) {
        }
    }
}
