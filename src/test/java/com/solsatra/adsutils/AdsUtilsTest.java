/*
 * Exercises the static AdsUtils helpers inside a Robolectric activity. Each test first calls
 * Initialize with the activity and a FrameLayout, then checks what the helpers read from the
 * device (user agent, advertising id status, model, volume, network type, cache path, screen
 * width) or start on it (a browser intent, a music pause broadcast). setUp clears the static user
 * agent so that every test sees Initialize load it again. The last test calls both main-thread
 * helpers from a background thread: the blocking one waits until the main looper runs the work,
 * and the async one returns at once.
 */
package com.solsatra.adsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    Activity activity;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static user agent stops a value loaded by an earlier test from making the
        // first assertion pass without Initialize doing its work.
        AdsUtils.s_webViewUserAgent = "";
    }

    @Test
    public void initialize_loadsUserAgent_andLooksUpTheAdvertisingId() throws Exception {
        AdsUtils.Initialize(activity, new FrameLayout(activity));
        // The expected value is the default user agent of a fresh WebView on the same activity,
        // which is what Initialize must have stored.
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), AdsUtils.GetWebViewUserAgent());
        // Without Play services on the device the lookup ends as "failed" with no id.
        for (int i = 0; i < 500 && AdsUtils.GetDeviceAdvertisingIdStatus() == 3; i++)
            Thread.sleep(10);
        // The loop above polls while the status reads 3, for at most 500 × 10 ms = 5 s, so this
        // fails if the lookup never leaves that state.
        assertEquals(2, AdsUtils.GetDeviceAdvertisingIdStatus());
        assertEquals("", AdsUtils.GetDeviceAdvertisingId());
    }

    @Test
    public void deviceFacts() {
        // All device state is set before Initialize, so the helpers see the model, volume and
        // network given here.
        ShadowBuild.setModel("Pixel 9");
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 10 and a volume of 5, GetSoundVolume must report a percentage: 5 / 10
        // × 100 = 50.
        shadowOf(am).setStreamMaxVolume(10);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        // The active network gets only an Ethernet transport, and the expected 9 below is the
        // value of ConnectivityManager.TYPE_ETHERNET.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AdsUtils.Initialize(activity, new FrameLayout(activity));

        assertEquals("Pixel 9", AdsUtils.GetDeviceModel());
        assertEquals(Build.VERSION.RELEASE, AdsUtils.GetDeviceOSVersion());
        assertEquals(50, AdsUtils.GetSoundVolume());
        assertEquals(9, AdsUtils.GetConnectivityType());
        assertEquals(app.getCacheDir().getAbsolutePath(), AdsUtils.GetCachePath());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, AdsUtils.GetScreenWidth(), 0f);
        // A random UUID in lowercase hex with dashes is 36 characters long: 32 hex digits plus 4
        // dashes.
        assertTrue(AdsUtils.GenerateUUID().matches("[0-9a-f-]{36}"));
    }

    @Test
    public void browserAndMusic() {
        AdsUtils.Initialize(activity, new FrameLayout(activity));
        AdsUtils.LaunchDeviceBrowser("https://example.com/offer");
        // The browser intent shows up as the next activity started from the activity passed to
        // Initialize, so Initialize must run first.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/offer", started.getDataString());

        AdsUtils.PauseUserMusic();
        // Index 0 holds only because the pause broadcast is the first one sent in this test.
        assertEquals("pause", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("command"));
    }

    @Test
    public void runOnMainThread_blocksTheCallerUntilTheMainThreadRanIt() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The call runs on a new thread, and only the test thread idles the main looper, so the
        // runnable can run only when the test drives the looper.
        Thread caller = new Thread(() -> AdsUtils.RunOnMainThread(() -> ranOn.set(Thread.currentThread())));
        caller.start();
        caller.join(200);
        // After 200 ms with the looper never idled, the caller is still blocked, which shows that
        // RunOnMainThread waits for its runnable.
        assertTrue(caller.isAlive());
        // Drains the main looper in 10 ms steps until the blocked caller returns.
        while (caller.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            caller.join(10);
        }
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());

        AtomicReference<Thread> asyncRanOn = new AtomicReference<>();
        Thread asyncCaller = new Thread(() -> AdsUtils.RunOnMainThreadAsync(() -> asyncRanOn.set(Thread.currentThread())));
        asyncCaller.start();
        asyncCaller.join(5000);
        // The async variant must return within 5 s even though the looper was never idled, since
        // it only posts the runnable.
        assertFalse(asyncCaller.isAlive());
        // Only this idle runs the posted runnable, so the thread check below depends on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), asyncRanOn.get());
    }
}
