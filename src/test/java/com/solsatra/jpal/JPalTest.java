/*
 * Starts the game's main activity under Robolectric and checks the facts and services its JPal
 * calls report. These cover the frame loop, network flags, display modes, thermal status, folders
 * and free space, language and localized resources, launch arguments, toasts and going home. Each
 * test first sets the state of the relevant system service's shadow, then asks the activity, so
 * every expected value traces back to that shadow. The frame test subclasses MainActivity only to
 * count doFrame calls. The language test changes the process-wide default locale and the static
 * JPal.desiredLanguage, and restores both in finally so later tests start clean.
 */
package com.solsatra.jpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.Display;
import android.view.Surface;

import com.solsatra.anmp.disney.speedstorm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** The JPal calls the native side makes on the running game activity. */
@RunWith(RobolectricTestRunner.class)
public class JPalTest {

    /** Counts the frames the loop delivers; the loop itself is JPal's. */
    public static class CountingActivity extends MainActivity {
        /**
         * Counts doFrame calls; passing each one on to MainActivity leaves the loop's own
         * behaviour as it is.
         */
        int frames;

        @Override
        public void doFrame(long frameTimeNanos) {
            frames++;
            super.doFrame(frameTimeNanos);
        }
    }

    /**
     * Builds and resumes a MainActivity from the given launch intent; tests that need no extras
     * pass null.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void frameLoopRunsEveryFrameUntilStopped() {
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        // A frame comes each time the clock moves on.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frames come only when the clock is advanced, so each 16
        // ms idle below can deliver a frame.
        activity.startChoreographer();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        int frames = activity.frames;
        // The check asks for at least three, one per 16 ms step, and tolerates extra frames.
        assertTrue("frames: " + frames, frames >= 3);

        // Once stopped, another 16 ms step brings no frame, and the running flag is false.
        activity.stopChoreographer();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(frames, activity.frames);
        assertFalse(activity.choreographerRunning);
    }

    @Test
    public void connectivityFlagsFollowTheActiveNetwork() {
        MainActivity activity = start(null);
        // The activity's own manager is used, so the shadow state set below is what the activity
        // queries.
        ConnectivityManager cm = activity.connectivityManager;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Calling every registered callback plays the system's notice of the change, after which
        // the flags reflect the new active network info.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        assertTrue(activity.HasInternetConnection());
        assertTrue(activity.HasWifiConnection());
        // Wi-Fi counts as an internet connection but not as 3G.
        assertFalse(activity.Has3GConnection());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        // A mobile network sets the 3G flag and clears the Wi-Fi flag.
        assertTrue(activity.Has3GConnection());
        assertFalse(activity.HasWifiConnection());

        // Another network losing validation leaves the flags alone; the active one losing it counts.
        NetworkCapabilities unvalidated = ShadowNetworkCapabilities.newInstance();
        // Only INTERNET is added, without VALIDATED, so these capabilities read as not validated.
        shadowOf(unvalidated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // Network 99 is not the active network.
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(99), unvalidated);
        }
        assertTrue(activity.HasInternetConnection());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), unvalidated);
        }
        assertFalse(activity.HasInternetConnection());

        // With no active network and a loss reported, every flag ends false.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertFalse(activity.HasInternetConnection());
        assertFalse(activity.Has3GConnection());
    }

    @Test
    public void displayFactsAndRefreshRates() {
        // Two modes share the 320x470 resolution at 60 and 120 Hz; the third runs at 160x235 and
        // 144 Hz.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 320, 470, 60f), new Display.Mode(2, 320, 470, 120f), new Display.Mode(3, 160, 235, 144f));
        MainActivity activity = start(null);
        // The display shadow holds the dpi and rotation that the getters below read back.
        shadowOf(activity.GetDisplay()).setYdpi(441f);
        shadowOf(activity.GetDisplay()).setRotation(Surface.ROTATION_90);

        // The reported DPI is the display's ydpi, 441 here.
        assertEquals(441f, activity.GetDisplayDPI(), 0f);
        assertEquals(Surface.ROTATION_90, activity.GetRotation());
        // Only the modes at the current resolution count; the fastest of all modes is the maximum.
        assertArrayEquals(new float[] {60f, 120f}, activity.GetSupportedRefreshRates(), 0f);
        assertEquals(144f, activity.GetMaximumRefreshRate(), 0f);
        // Nothing requested yet, so the current rate falls back to 60.
        assertEquals(60f, activity.GetCurrentRefreshRate(), 0f);
    }

    @Test
    public void thermalStatusFollowsThePowerManager() {
        MainActivity activity = start(null);
        assertTrue(activity.IsThermalAPISupported());
        PowerManager pm = activity.getSystemService(PowerManager.class);
        shadowOf(pm).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        // Thermal status is passed through from PowerManager unchanged.
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE, activity.GetThermalStatus());
    }

    @Test
    public void foldersAndFreeSpace() {
        MainActivity activity = start(null);
        // The cache folder and the user documents folder are the absolute paths of getCacheDir and
        // getFilesDir.
        assertEquals(activity.getCacheDir().getAbsolutePath(), activity.GetCacheFolder());
        assertEquals(activity.getFilesDir().getAbsolutePath(), activity.GetUserDocumentsFolder());
        // The stats are 100 total blocks, 25 free and 20 available. Free space counts the
        // available blocks, 20 × BLOCK_SIZE, not the 25 free ones.
        ShadowStatFs.registerStats(activity.GetUserDocumentsFolder(), 100, 25, 20);
        assertEquals(20L * ShadowStatFs.BLOCK_SIZE, activity.GetFreeSpaceBytes(activity.GetUserDocumentsFolder()));
    }

    @Test
    public void languageAndLocalizedResources() {
        // The default locale and desiredLanguage are process-wide, so both are saved here and
        // reset in finally.
        Locale saved = Locale.getDefault();
        try {
            MainActivity activity = start(null);
            // A tag with a script keeps it: zh-Hant-TW gives "zh_Hant" without the region, while
            // pt-BR gives only "pt".
            Locale.setDefault(Locale.forLanguageTag("zh-Hant-TW"));
            assertEquals("zh_Hant", activity.GetDeviceLanguage());
            Locale.setDefault(Locale.forLanguageTag("pt-BR"));
            assertEquals("pt", activity.GetDeviceLanguage());

            // With no desired language, localized resources follow the default locale, here pt.
            JPal.desiredLanguage = null;
            assertEquals("pt", activity.GetLocalizedResources().getConfiguration().getLocales().get(0).getLanguage());
            // A desired language overrides the default locale for GetLocalizedResources.
            activity.SetDesiredLanguage("fr");
            assertEquals("fr", activity.GetLocalizedResources().getConfiguration().getLocales().get(0).getLanguage());
            // A language with its script, as GetDeviceLanguage gives it.
            activity.SetDesiredLanguage("zh_Hant");
            // "zh_Hant" is read as language zh with script Hant.
            Locale localized = activity.GetLocalizedResources().getConfiguration().getLocales().get(0);
            assertEquals("zh", localized.getLanguage());
            assertEquals("Hant", localized.getScript());
            // The activity's own resources keep their locale.
            assertEquals(saved.getLanguage(), activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            JPal.desiredLanguage = null;
            Locale.setDefault(saved);
        }
    }

    @Test
    public void launchArgumentsAreSplitOnSpacesWithoutEmptyPieces() {
        // The leading and doubled spaces produce no empty pieces, leaving exactly three arguments.
        MainActivity activity = start(new Intent().putExtra("args", " -server  dev -log"));
        assertEquals(Arrays.asList("-server", "dev", "-log"), activity.GetCommandLine());
        // An intent with no "args" extra gives an empty command line.
        assertTrue(((java.util.List) start(new Intent()).GetCommandLine()).isEmpty());
    }

    @Test
    public void toastShowsTheMessageAndMinimizeGoesHome() {
        MainActivity activity = start(null);
        activity.ShowToastMessage("Saved");
        // The toast appears only after the main looper runs, so it is idled before the text is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Minimizing starts the home screen: an ACTION_MAIN intent with CATEGORY_HOME.
        activity.MinimizeApplication();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
