/*
 * Keeps one network-provider location listener registered while native code has location enabled
 * and the activity runs. EnableUserLocation posts the start to the UI thread, OnResume starts it
 * again, and OnPause and DisableUserLocation remove it. s_enabled remembers the setting across
 * pauses, and s_listener doubles as the registered flag, so only one listener ever exists.
 * OnLocationChanged keeps the newest non-null fix.
 */
package com.solsatra.olplatform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the user's coarse location while native code has it enabled. Updates are asked for on
 * the UI thread (ActivityTask(0)), stop while the activity is paused, and only when the app holds
 * the location permission; the last fix is kept in s_lastLocation.
 */
public class LocationDetector {
    static boolean s_enabled = false;
    static Location s_lastLocation = null;
    static LocationCallbackForwarder s_listener = null;

    public static void EnableUserLocation()
    {
        s_enabled = true;
        Activity activity = OLPJNIUtils.GetActivity();
        if (activity != null)
            activity.runOnUiThread(new ActivityTask(0));
    }

    public static void DisableUserLocation()
    {
        s_enabled = false;
        StopUpdates();
    }

    public static void OnPause()
    {
        StopUpdates();
    }

    public static void OnResume()
    {
        if (s_enabled)
            InitUserLocation();
    }

    public static void InitUserLocation()
    {
        try {
            Context context = OLPJNIUtils.GetApplicationContext();
            // Returns when location is disabled, a listener is already registered, or there is no
            // context yet.
            if (!s_enabled || s_listener != null || context == null)
                return;
            // Without the permission it returns silently; a later resume starts updates once the
            // permission is granted.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Seeds s_lastLocation so a fix exists before the first update arrives.
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null)
                s_lastLocation = last;
            s_listener = new LocationCallbackForwarder();
            // Updates arrive at most once every 60000 ms and only after 100 m of movement.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 100.0f, s_listener);
        } catch (Exception e) {
            // Any failure clears the listener, so a later resume or enable can try again.
            s_listener = null;
        }
    }

    static void StopUpdates()
    {
        try {
            if (s_listener != null)
                ((LocationManager) OLPJNIUtils.GetApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(s_listener);
        } catch (Exception e) {
        }
        // Cleared even if removal threw, so the next InitUserLocation registers afresh.
        s_listener = null;
    }

    public static void OnLocationChanged(Location location)
    {
        if (location != null)
            s_lastLocation = location;
    }

    public static void OnProviderEnabled(String provider) {}

    public static void OnProviderDisabled(String provider) {}

    public static void OnStatusChanged(String provider, int status, Bundle extras) {}
}
