package com.solsatra.GLSocialLib.GameAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.games.GamesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The social bridge as native code calls it, with the results it hands back to native code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameAPIAndroidGLSocialLibTest.NativeSide.class)
public class GameAPIAndroidGLSocialLibTest {

    /** Records what the bridge hands to the engine's native methods. */
    @Implements(GameAPIAndroidGLSocialLib.class)
    public static class NativeSide {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeGameAPIComplete() { calls.add("complete"); }

        @Implementation
        protected static void nativeGameAPICompleteWithData(String data, boolean flag, byte[] raw) { calls.add("data:" + data); }

        @Implementation
        protected static void nativeGameAPIDidNotComplete(String error) { calls.add("fail:" + error); }

        @Implementation
        protected static void nativeGameAPINotifyAuthChanges(boolean changed, String error) { calls.add("auth:" + changed + ":" + error); }

        @Implementation
        protected static void nativeGameAPISetCanceled() { calls.add("canceled"); }
    }

    private Activity activity;

    @Before
    public void setUp() {
        GamesService.reset();
        GameAPIAndroidGLSocialLib.mHelper = null;
        GameAPIAndroidGLSocialLib.mRequestedClients = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GameAPIAndroidGLSocialLib(activity, null);
        NativeSide.calls.clear();
    }

    private static List<String> drain() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>(NativeSide.calls);
        NativeSide.calls.clear();
        return calls;
    }

    private void initSignedIn() {
        GamesService.signIn("p1", "Ann", "https://localhost/ann.png");
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();
    }

    @Test
    public void initSignsInThePlayerOfTheDevice() {
        GameAPIAndroidGLSocialLib.SetRequestedClients(2);
        GamesService.signIn("p1", "Ann", "https://localhost/ann.png");
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);

        assertEquals(Arrays.asList("auth:true:", "complete"), drain());
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertEquals("p1", GameAPIAndroidGLSocialLib.GetUid());
        assertTrue(GameAPIAndroidGLSocialLib.HasClient(GameAPIAndroidGLSocialLib.CLIENT_GAMES));
        assertTrue(GameAPIAndroidGLSocialLib.HasClient(2));
    }

    @Test
    public void initSignedOutCompletesAndAutoConnectSignsInLater() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        assertEquals(Arrays.asList("complete"), drain());
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertEquals("", GameAPIAndroidGLSocialLib.GetUid());

        GamesService.signIn("p2", "Bo", null);
        GameAPIAndroidGLSocialLib.TryAutoConnectToService();
        assertEquals(Arrays.asList("complete"), drain());
        assertEquals("p2", GameAPIAndroidGLSocialLib.GetUid());
    }
}
