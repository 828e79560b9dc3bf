/*
 * Static device and environment helpers. Initialize stores the host activity and view group, and
 * the getters derive context, paths, locale, screen size, volume, memory and network type from
 * them. Initialize also passes the activity's class loader to native code, starts a background
 * advertising-id lookup whose result and status are published through volatile fields, and queues
 * a user-agent load on the main thread when none is cached. Many getters catch exceptions and
 * return null, empty or zero before Initialize. The connectivity and screen getters have no such
 * guard, so they need Initialize to have run first.
 */
package com.solsatra.adsutils;

import app.useragent.UserAgentLoader;
import app.useragent.CompletionFlagRunnable;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;
import java.util.UUID;

public class AdsUtils {
    /**
     * Set by Initialize; the source of the application context, the class loader and the audio and
     * activity services.
     */
    private static Activity s_activity;
    /**
     * Volatile because the background lookup writes it while other threads read it; empty unless a
     * lookup found an id.
     */
    private static volatile String s_advertisingId = "";
    /**
     * Status codes set by the code: -1 never requested, 3 lookup in progress, 0 id available, 1
     * limit-ad-tracking on, 2 lookup failed.
     */
    private static volatile int s_advertisingIdStatus = -1;
    /**
     * Set by Initialize; GetContext reads it, so display queries, the ad-id lookup and browser
     * launches all use this view's context.
     */
    private static ViewGroup s_viewGroup;
    /**
     * Empty until something fills it; Initialize queues a load only while it is still empty.
     */
    public static String s_webViewUserAgent = "";

    public static String GenerateUUID() {
        // Random UUID in the standard 36-character hyphenated form; a new value on every call.
        return UUID.randomUUID().toString();
    }

    public static Activity GetActivity() {
        return s_activity;
    }

    /**
     * Before Initialize, s_activity is null, the call throws and the catch turns that into null.
     */
    public static Context GetApplicationContext() {
        try {
            return s_activity.getApplicationContext();
        } catch (Exception unused) {
            return null;
        }
    }

    public static String GetCachePath() {
        try {
            // A null context from GetApplicationContext lands in the catch, giving an empty
            // string.
            return GetApplicationContext().getCacheDir().getAbsolutePath();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Returns 0 when there is no active network or no capabilities, else a code from the first
     * transport that matches: ethernet 9, wifi 11, cellular 7, bluetooth 8, anything else 1. A
     * network with both wifi and cellular reports 11 because wifi is tested first.
     */
    public static int GetConnectivityType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) GetApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return 0;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return 0;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return 9;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 11;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 7;
        }
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ? 8 : 1;
    }

    public static Context GetContext() {
        try {
            // Uses the view group's context, not the application context; null before Initialize.
            return s_viewGroup.getContext();
        } catch (Exception unused) {
            return null;
        }
    }

    public static String GetDeviceAdvertisingId() {
        return s_advertisingId;
    }

    public static int GetDeviceAdvertisingIdStatus() {
        return s_advertisingIdStatus;
    }

    /**
     * Tries the resource configuration's locale first and then the default locale, and returns an
     * empty string if neither has a country.
     */
    public static String GetDeviceCountryCode() {
        String result = "";
        String country;
        try {
            country = GetApplicationContext().getResources().getConfiguration().locale.getCountry();
        } catch (Exception unused) {
            country = result;
        }
        try {
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry();
            }
            if (!TextUtils.isEmpty(country)) {
                result = country;
            }
        } catch (Exception unused2) {
        }
        return result;
    }

    /**
     * Same fallback order as the country lookup. The outer catch keeps any unexpected failure from
     * escaping and returns an empty string.
     */
    public static String GetDeviceLanguage() {
        String result = "";
        try {
            Context context = GetApplicationContext();
            String language = "";
            try {
                language = context.getResources().getConfiguration().locale.getLanguage();
            } catch (Exception unused) {
            }
            if (TextUtils.isEmpty(language)) {
                try {
                    language = Locale.getDefault().getLanguage();
                } catch (Exception unused2) {
                }
            }
            try {
                // Brazilian Portuguese is reported with its own code
                if (Locale.getDefault().toString().equals("pt_BR")) {
                    language = "br";
                }
            } catch (Exception unused3) {
            }
            if (!TextUtils.isEmpty(language)) {
                result = language;
            }
            return result;
        } catch (Exception unused4) {
            return "";
        }
    }

    public static String GetDeviceModel() {
        return Build.MODEL;
    }

    public static String GetDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static DisplayMetrics GetDisplayMetrics() {
        // Goes through GetContext, so it throws before Initialize.
        Display defaultDisplay = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static String GetSavePath() {
        try {
            return GetApplicationContext().getFilesDir().getAbsolutePath();
        } catch (Exception unused) {
            return "";
        }
    }

    public static float GetScreenHeight() {
        Display defaultDisplay = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize gives the full display size in pixels, including areas taken by system bars.
        defaultDisplay.getRealSize(point);
        return point.y;
    }

    public static float GetScreenHeightInInch() {
        // Pixels divided by dots per inch, e.g. 2400 px at a ydpi of 400 gives 6.0 inches.
        return GetScreenHeight() / GetDisplayMetrics().ydpi;
    }

    public static float GetScreenWidth() {
        Display defaultDisplay = ((WindowManager) GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.x;
    }

    public static float GetScreenWidthInInch() {
        // Same conversion as the height, using xdpi, e.g. 1080 px at 400 dpi gives 2.7 inches.
        return GetScreenWidth() / GetDisplayMetrics().xdpi;
    }

    public static int GetSoundVolume() {
        try {
            AudioManager audioManager = (AudioManager) s_activity.getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (streamMaxVolume != 0) {
                // Integer percentage of the music stream, rounded down: volume 7 of max 15 gives
                // 700 / 15 = 46. A max of 0 returns 0, so there is no division by zero.
                return (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / streamMaxVolume;
            }
            return 0;
        } catch (Exception unused) {
            return 0;
        }
    }

    public static String GetStoragePath() {
        try {
            // When getExternalFilesDir returns null, the dereference lands in the catch and gives
            // an empty string.
            return GetApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception unused) {
            return "";
        }
    }

    public static float GetUsedApplicationMemory() {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) GetActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Device-wide bytes in use (total minus available memory), converted to float; 0 if
            // the service call fails.
            return memoryInfo.totalMem - memoryInfo.availMem;
        } catch (Exception unused) {
            return 0.0f;
        }
    }

    public static String GetWebViewUserAgent() {
        return s_webViewUserAgent;
    }

    public static void Initialize(Activity activity, ViewGroup viewGroup) {
        // Both fields must be stored before the calls below, because SetClassLoader reads
        // s_activity and the ad-id lookup reads GetContext.
        s_activity = activity;
        s_viewGroup = viewGroup;
        SetClassLoader();
        RefreshAdId();
        // A repeated Initialize does not reload the user agent once one is cached.
        if (TextUtils.isEmpty(s_webViewUserAgent)) {
            RunOnMainThreadAsync(new UserAgentLoader(activity, 0));
        }
    }

    /**
     * Any failure, such as a null context or no app able to handle the URI, is swallowed and
     * nothing opens.
     */
    public static void LaunchDeviceBrowser(String url) {
        try {
            GetContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception unused) {
        }
    }

    private static native void NativeSetClassLoader(Object obj);

    public static void PauseUserMusic() {
        try {
            // Broadcasts a pause command with the action string the stock music service listens
            // for; errors are ignored.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            GetActivity().sendBroadcast(intent);
        } catch (Exception unused) {
        }
    }

    private static void RefreshAdId() {
        // Setting status 3 before the thread starts means a caller polling right after Initialize
        // already sees the lookup as in progress.
        s_advertisingIdStatus = 3;
        new Thread(AdsUtils::RefreshAdIdSync).start();
    }

    /**
     * Blocking lookup, so it returns without touching the status when called on the main thread.
     * Otherwise it ends with status 1 and an empty id when tracking is limited, 0 and the id on
     * success, or 2 and an empty id on any exception.
     */
    public static void RefreshAdIdSync() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        s_advertisingIdStatus = 3;
        try {
            // The advertising id client is reached through reflection
            Object adInfo = AdvertisingIdClient.class.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, GetContext());
            Class<?> adInfoClass = adInfo.getClass();
            if ((Boolean) adInfoClass.getMethod("isLimitAdTrackingEnabled").invoke(adInfo)) {
                s_advertisingId = "";
                s_advertisingIdStatus = 1;
                return;
            }
            s_advertisingId = adInfoClass.getMethod("getId").invoke(adInfo).toString();
            s_advertisingIdStatus = 0;
        } catch (Exception unused) {
            s_advertisingId = "";
            s_advertisingIdStatus = 2;
        }
    }

    /**
     * Runs inline on the main thread. Otherwise it posts a CompletionFlagRunnable wrapper and
     * polls its done flag every 10 ms. The caller stays blocked until the flag turns true, so if
     * the main looper never runs the task the caller waits forever.
     */
    public static void RunOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
            return;
        }
        int i = 0;
        CompletionFlagRunnable task = new CompletionFlagRunnable(runnable, i);
        new Handler(Looper.getMainLooper()).post(task);
        // Block the calling thread until the main thread has run the task
        switch (i) {
            case 0:
                while (!task.done) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception unused) {
                    }
                }
                return;
            default:
                while (!task.done) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception unused2) {
                    }
                }
                return;
        }
    }

    /**
     * Non-blocking: on the main thread the runnable runs at once before returning, otherwise it is
     * only queued.
     */
    public static void RunOnMainThreadAsync(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Errors are printed, not rethrown, so Initialize still goes on to the ad-id and user-agent
     * steps when the native method cannot be linked.
     */
    private static void SetClassLoader() {
        try {
            NativeSetClassLoader(s_activity.getClassLoader());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
