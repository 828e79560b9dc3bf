/*
 * Exercises OLPJNIUtils under Robolectric, from Init with a ComponentActivity through location,
 * device facts, data shared with the maker's other apps, identifiers, preferences, emulator
 * detection and system intents. The classes involved keep their state in static fields that
 * outlive a test. setUp therefore clears the lifecycle observer and OLPDataSharing's values and
 * startup flag before building a fresh activity, and tearDown turns location off. Work that
 * finishes on other threads is checked with await, which polls a condition instead of asserting
 * once.
 */
package com.solsatra.olplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OLPJNIUtilsTest {
    /**
     * Used both as the other app's provider authority and as the entry expected in
     * solsatraPackages. The list therefore holds provider authorities, not package names.
     */
    static final String OTHER = "com.solsatra.other.KeyProvider";
    /** An X.509 signing certificate (DER, Base64). */
    public static final String CERT = "MIIBNjCB3qADAgECAgkA2Lk2QtaXsJwwCgYIKoZIzj0EAwIwDzENMAsGA1UEAxMEdGVzdDAgFw0yNjEyMTUyMzEyNDhaGA8yMTI2MTEyMTIzMTI0OFowDzENMAsGA1UEAxMEdGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEiiDeue8vG/RFnAOtet3ZKhomSlbTc4s4+txSeH8tyemB1iE2PdUll8zN8kaYUnNYX6izDcoRWlckuvUCQRKp2jITAfMB0GA1UdDgQWBBQWoW8C6qpF3XWJa9++Py72dwKm3DAKBggqhkjOPQQDAgNHADBEAiAQTDll3TqUvKUzEcgda+iZgCgoS9as6YgfUq2FxfzT8gIgahHkiKaRHq/y+otnUExNgVuxm/EiBqFtdDZ4B6rkIeg=";

    ActivityController<ComponentActivity> controller;
    ComponentActivity activity;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without these resets, an observer, provider values or startup mode left by an earlier
        // test would carry into this test's Init.
        OLPJNIUtils.s_lifecycleObserver = null;
        OLPDataSharing.externalProvidersValuesHM.clear();
        OLPDataSharing.s_useStartupTimeImprovement = false;
        controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // LocationDetector keeps static state, such as s_lastLocation and any registered listener.
        // Turning location off here keeps one test's listener out of the next.
        LocationDetector.DisableUserLocation();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds). It then asserts once more, so a
     * condition still false after the wait fails the test instead of passing silently.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    /** A value in another of the maker's apps: its package with a KeyProvider, holding key=value. */
    KeyProvider otherApp(String key, String value) {
        ProviderInfo info = new ProviderInfo();
        info.authority = OTHER;
        info.packageName = info.name = "com.solsatra.other";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.solsatra.other";
        pkg.providers = new ProviderInfo[] {info};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // The other app keeps its keys in its own data folder, as on a device.
        KeyProvider provider = new KeyProvider();
        provider.attachInfo(new android.content.ContextWrapper(app) {
            @Override
            public java.io.File getDatabasePath(String name) {
                // Prefixes the database name with other_, so this provider's database file is
                // separate from the one the app's own KeyProvider uses in the same Robolectric
                // data folder.
                return super.getDatabasePath("other_" + name);
            }
        }, info);
        ShadowContentResolver.registerProviderInternal(OTHER, provider);
        if (key != null) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("key", key);
            values.put("value", value);
            provider.insert(Uri.parse("content://" + OTHER + "/key/"), values);
        }
        return provider;
    }

    /**
     * Reads straight from the other app's provider, bypassing OLPJNIUtils. It returns null when no
     * row has the key, which is how a delete is checked.
     */
    static String valueIn(KeyProvider provider, String key) {
        try (android.database.Cursor c = provider.query(null, new String[] {"value"}, "key=?", new String[] {key}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void init_keepsActivity_andLifecycleStopsAndRestartsLocation() {
        // Coarse location is granted here so EnableUserLocation registers a listener. The test
        // without the permission expects none.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(OLPJNIUtils.Init(activity, false, false, "diff"));
        // A non-activity argument makes Init return false, and the next assert shows it keeps the
        // activity from the earlier call.
        assertFalse(OLPJNIUtils.Init("not an activity", true, false, "diff"));
        assertSame(activity, OLPJNIUtils.GetActivity());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        OLPJNIUtils.EnableUserLocation();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf(lm).simulateLocation(fix);
        // The simulated fix reaches LocationDetector only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48.85, LocationDetector.s_lastLocation.getLatitude(), 1e-9);

        // Pausing the activity removes the location listener and resuming registers it again. This
        // is the lifecycle hook installed by Init.
        controller.pause();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        OLPJNIUtils.DisableUserLocation();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void location_withoutPermission_asksForNoUpdates() {
        OLPJNIUtils.Init(activity, false, false, "diff");
        OLPJNIUtils.EnableUserLocation();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deviceFacts() {
        ShadowBuild.setModel("Pixel 9");
        // With locale pt_BR the expected language is "br": the lower-cased country, not the
        // language code pt.
        Locale.setDefault(new Locale("pt", "BR"));
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(am).setStreamMaxVolume(15);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        OLPJNIUtils.Init(activity, false, false, "diff");

        assertEquals("Pixel 9", OLPJNIUtils.GetDeviceModel());
        assertEquals("br", OLPJNIUtils.GetDeviceLanguage());
        // Stream music is at 7 of a maximum of 15, which is 46.67 per cent. The expected 46 shows
        // the percentage is truncated, not rounded.
        assertEquals(46, OLPJNIUtils.GetSoundVolume());
        // An active network with only the Wi-Fi transport is expected to report connection type 1.
        assertEquals(1, OLPJNIUtils.GetConnectionType());
        assertEquals(Build.SUPPORTED_ABIS[0], OLPJNIUtils.GetCPUArchitecture());
        assertEquals(app.getFilesDir().getAbsolutePath(), OLPJNIUtils.GetSaveFolderPath());
        assertEquals("com.solsatra.anmp.disney.speedstorm", OLPJNIUtils.GetGameName());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 10, 10);
        // The same stats as in OLDAndroidUtilsTest: 2,000,000 blocks of 4096 bytes are 7812.5 MiB,
        // reported as 7812.
        assertEquals(7812, OLPJNIUtils.GetDiskTotalSpace());
    }

    @Test
    public void sharedValuesAndHdidfv_reachTheMakersOtherApps() throws Exception {
        // The other app is set up before Init, and after Init both its authority and this app's
        // own KeyProvider authority are in solsatraPackages.
        KeyProvider other = otherApp("only_there", "42");
        OLPJNIUtils.Init(activity, true, true, "diff");
        assertTrue(OLPDataSharing.solsatraPackages.contains(OTHER));
        assertTrue(OLPDataSharing.solsatraPackages.contains(app.getPackageName() + ".KeyProvider"));

        // A key held only by the other app becomes readable through GetSharedValue, though not
        // necessarily at once, hence await. A key held nowhere reads as an empty string.
        await(() -> "42".equals(OLPJNIUtils.GetSharedValue("only_there")));
        assertEquals("", OLPJNIUtils.GetSharedValue("nowhere"));

        OLPJNIUtils.SetSharedValue("score", "7");
        // A set value is readable locally straight away, while the copy in the other app is only
        // awaited.
        assertEquals("7", OLPJNIUtils.GetSharedValue("score"));
        await(() -> "7".equals(valueIn(other, "score")));

        OLPJNIUtils.DeleteSharedValue("score");
        // A delete also clears the value locally at once. The other app's row disappears later,
        // shown by valueIn turning null.
        assertEquals("", OLPJNIUtils.GetSharedValue("score"));
        await(() -> valueIn(other, "score") == null);

        // HDIDFV is kept encrypted in shared data and read back decrypted.
        String guid = "0f8fad5b-d9cb-469f-a165-70867728950e";
        String stored = Encrypter.crypt(guid);
        // The stored form must not contain the plain GUID. GetHDIDFV is expected to return the
        // plain text from the HDIDFV shared value.
        assertFalse(stored.contains(guid));
        OLPJNIUtils.SetSharedValue("HDIDFV", stored);
        assertEquals(guid, OLPJNIUtils.GetHDIDFV());
    }

    @Test
    public void identifiers() throws Exception {
        OLPJNIUtils.Init(activity, false, false, "diff");
        // Only the pattern is checked: lower-case hex groups of 8-4-4-4-12, with a 4 opening the
        // third group (a version 4 UUID).
        assertTrue(OLPJNIUtils.GenerateUUID().matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));

        // Clearing the cached value makes the call obtain the user agent again. It must equal what
        // a new WebView's settings report.
        OLPJNIUtils.s_webViewUserAgent = "";
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), OLPJNIUtils.GetWebViewUserAgent());

        // The id lookup is refused on the main thread; off it, without Play services, it fails.
        int before = OLPJNIUtils.GetGoogleAdIdStatus();
        OLPJNIUtils.RefreshGoogleAdIdSync();
        // Called on the test's main thread, the sync refresh leaves the status as it was.
        assertEquals(before, OLPJNIUtils.GetGoogleAdIdStatus());
        OLPJNIUtils.RefreshGoogleAdIdAsync();
        // The async refresh is expected to end at status 2 with an empty id.
        await(() -> OLPJNIUtils.GetGoogleAdIdStatus() == 2);
        assertEquals("", OLPJNIUtils.GetGoogleAdId());

        Signature signature = new Signature(Base64.decode(CERT, Base64.DEFAULT));
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signing).setSignatures(new Signature[] {signature});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
        // With one signer, the result is four ints: the signature's hashCode first, then three
        // zeros.
        assertArrayEquals(new int[] {signature.hashCode(), 0, 0, 0}, OLPJNIUtils.RetrieveBarrels());
    }

    @Test
    public void preferences_saveReadRemove() {
        OLPJNIUtils.Init(activity, false, false, "diff");
        // Save and Remove both return an empty string here. After removal the read falls back to
        // the default passed in.
        assertEquals("", OLPJNIUtils.SavePreferenceString("name", "prefs_file", "Ada"));
        assertEquals("Ada", OLPJNIUtils.ReadSharedPreference("name", "prefs_file", "none"));
        assertEquals("", OLPJNIUtils.RemoveSharedPreference("name", "prefs_file"));
        assertEquals("none", OLPJNIUtils.ReadSharedPreference("name", "prefs_file", "none"));
    }

    @Test
    public void emulator_sameAccelerometerReadingTwice() throws Exception {
        ShadowBuild.setFingerprint("brand/device/device:15/AP3A/1:user/release-keys");
        ShadowBuild.setHardware("qcom");
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);

        // Fingerprint, hardware and accelerometer stay the same throughout, and Init is called
        // again before each pair. Only the readings differ between the two halves.
        OLPJNIUtils.Init(activity, false, false, "diff");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.1f, 9.7f, 0.3f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.2f, 9.8f, 0.2f}).build());
        // Two different readings give false.
        assertFalse(OLPJNIUtils.IsRunOnEmulator());

        OLPJNIUtils.Init(activity, false, false, "diff");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.81f, 0f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.81f, 0f}).build());
        // Two identical readings give true.
        assertTrue(OLPJNIUtils.IsRunOnEmulator());
    }

    @Test
    public void browserMusicMetadataAndNotifications() {
        OLPJNIUtils.Init(activity, false, false, "diff");
        assertTrue(OLPJNIUtils.LaunchBrowser("https://example.com/page"));
        // LaunchBrowser is expected to start an ACTION_VIEW activity whose data is exactly the URL
        // given.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/page", started.getDataString());

        OLPJNIUtils.PauseUserMusic();
        // PauseUserMusic sends its request as a broadcast carrying the command extra "pause".
        Intent music = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.music.musicservicecommand", music.getAction());
        assertEquals("pause", music.getStringExtra("command"));

        Bundle meta = new Bundle();
        meta.putString("store", "google");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Values come from the application meta-data of this app's own package. A missing key
        // gives an empty string, not null.
        assertEquals("google", OLPJNIUtils.GetMetaDataValue("store"));
        assertEquals("", OLPJNIUtils.GetMetaDataValue("missing"));

        assertTrue(OLPJNIUtils.PN_AreNotificationsEnabled());
        // The notification state is read from NotificationManager on each call, so turning
        // notifications off changes the next answer.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(OLPJNIUtils.PN_AreNotificationsEnabled());
    }
}
