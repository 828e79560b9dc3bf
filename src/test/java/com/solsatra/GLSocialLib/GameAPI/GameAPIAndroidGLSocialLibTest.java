/*
 * Drives the social bridge the way native code does, with a shadow that swaps the bridge's native
 * methods for ones recording each call as a string. GamesService stands in for the games backend;
 * tests sign a player in or out there before calling the bridge. setUp clears the bridge's static
 * state and builds a fresh host activity. drain runs the main looper and returns what was recorded
 * since the last drain. Tests then check the order of native calls, the player data, scores and
 * achievements the fake stored, and the activities started.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The social bridge as native code calls it, with the results it hands back to native code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameAPIAndroidGLSocialLibTest.NativeSide.class)
public class GameAPIAndroidGLSocialLibTest {

    /** Records what the bridge hands to the engine's native methods. */
    @Implements(GameAPIAndroidGLSocialLib.class)
    public static class NativeSide {
        /**
         * Static so the shadow's static methods can reach it; it outlives each test, so setUp and
         * drain clear it.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void nativeGameAPIComplete() { calls.add("complete"); }

        /**
         * Only the string is recorded; the flag and the byte array are dropped.
         */
        @Implementation
        protected static void nativeGameAPICompleteWithData(String data, boolean flag, byte[] raw) { calls.add("data:" + data); }

        @Implementation
        protected static void nativeGameAPIDidNotComplete(String error) { calls.add("fail:" + error); }

        /**
         * Recorded as "auth:<changed>:<error>", so "auth:true:" means a change with an empty
         * error.
         */
        @Implementation
        protected static void nativeGameAPINotifyAuthChanges(boolean changed, String error) { calls.add("auth:" + changed + ":" + error); }

        @Implementation
        protected static void nativeGameAPISetCanceled() { calls.add("canceled"); }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // The bridge and the fake keep static state, so everything is reset before each test to
        // keep tests independent.
        GamesService.reset();
        GameAPIAndroidGLSocialLib.mHelper = null;
        GameAPIAndroidGLSocialLib.mRequestedClients = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built only for its effect on the bridge's static state; the object itself is not kept.
        new GameAPIAndroidGLSocialLib(activity, null);
        // Cleared after construction so calls made while building the bridge don't count in any
        // test.
        NativeSide.calls.clear();
    }

    private static List<String> drain() {
        // Runs posted work first, so results delivered through the main looper are in the
        // snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>(NativeSide.calls);
        // Cleared after copying, so each assertion sees only the calls made since the previous
        // drain.
        NativeSide.calls.clear();
        return calls;
    }

    private void initSignedIn() {
        // The fake is signed in before InitGameAPI, so init finds a player already there.
        GamesService.signIn("p1", "Ann", "https://localhost/ann.png");
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();
    }

    @Test
    public void initSignsInThePlayerOfTheDevice() {
        // Requesting client 2 before init should make it present next to the games client.
        GameAPIAndroidGLSocialLib.SetRequestedClients(2);
        GamesService.signIn("p1", "Ann", "https://localhost/ann.png");
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);

        // The auth change is reported before completion, and its error is empty.
        assertEquals(Arrays.asList("auth:true:", "complete"), drain());
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertEquals("p1", GameAPIAndroidGLSocialLib.GetUid());
        assertTrue(GameAPIAndroidGLSocialLib.HasClient(GameAPIAndroidGLSocialLib.CLIENT_GAMES));
        assertTrue(GameAPIAndroidGLSocialLib.HasClient(2));
    }

    @Test
    public void initSignedOutCompletesAndAutoConnectSignsInLater() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        // Signed out, init still completes but reports no auth change.
        assertEquals(Arrays.asList("complete"), drain());
        assertFalse(GameAPIAndroidGLSocialLib.IsLoggedIn());
        assertEquals("", GameAPIAndroidGLSocialLib.GetUid());

        GamesService.signIn("p2", "Bo", null);
        GameAPIAndroidGLSocialLib.TryAutoConnectToService();
        // Auto connect reports only completion, with no auth call.
        assertEquals(Arrays.asList("complete"), drain());
        assertEquals("p2", GameAPIAndroidGLSocialLib.GetUid());
    }

    @Test
    public void connectWithoutPlayServicesShowsTheirDialogAndFailsOnResume() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();

        // Without the PlayServicesPresent shadow, Play services are not reported as available, so
        // the bridge shows their dialog instead of signing in.
        GameAPIAndroidGLSocialLib.ConnectToService();
        assertEquals(Arrays.asList(), drain());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        GameAPIAndroidGLSocialLib.s_instance.onResume();
        // The failure reaches native code only on resume, after the dialog has been dealt with.
        assertEquals(Arrays.asList("fail:Sign In Failed!"), drain());
    }

    /**
     * The method-level shadow adds Play services only for this test.
     */
    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void connectSignsInAndDisconnectCompletes() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();
        GamesService.signIn("p1", "Ann", null);

        GameAPIAndroidGLSocialLib.ConnectToService();
        assertEquals(Arrays.asList("complete"), drain());
        assertTrue(GameAPIAndroidGLSocialLib.IsLoggedIn());

        GameAPIAndroidGLSocialLib.DisconnectFromService();
        assertEquals(Arrays.asList("complete"), drain());
    }

    /** A device whose Play services are installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Always SUCCESS, so the bridge goes straight to sign-in.
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void playerFactsReachNativeCode() throws Exception {
        initSignedIn();

        GameAPIAndroidGLSocialLib.GetGamerId();
        GameAPIAndroidGLSocialLib.GetPlayerName();
        GameAPIAndroidGLSocialLib.GetPlayerAvatar();
        // Each getter answers through the data call, in call order: id, name, then avatar URI.
        assertEquals(Arrays.asList("data:p1", "data:Ann", "data:https://localhost/ann.png"), drain());

        GameAPIAndroidGLSocialLib.GetUserNames(new String[] {"p1", "stranger"});
        List<String> calls = drain();
        assertEquals(1, calls.size());
        // The reply is a JSON array of objects with id and name after the "data:" prefix.
        JSONArray names = new JSONArray(calls.get(0).substring("data:".length()));
        Map<String, String> byId = new HashMap<>();
        for (int i = 0; i < names.length(); i++) {
            byId.put(names.getJSONObject(i).getString("id"), names.getJSONObject(i).getString("name"));
        }
        // Compared as a map, so the array's order doesn't matter; an unknown id maps to an empty
        // name.
        assertEquals(Map.of("p1", "Ann", "stranger", ""), byId);
    }

    @Test
    public void serverAuthCodeComesOnlyWhenSignedIn() throws Exception {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();
        GameAPIAndroidGLSocialLib.GetAuthorizationToken();
        GameAPIAndroidGLSocialLib.GetGamerId();
        // Signed out, both calls fail with their own messages, in call order.
        assertEquals(Arrays.asList("fail:Authorization Code cannot be retrieved!", "fail:GamerId cannot be retrieved!"), drain());

        GamesService.signIn("p1", "Ann", null);
        GameAPIAndroidGLSocialLib.TryAutoConnectToService();
        drain();
        GameAPIAndroidGLSocialLib.GetAuthorizationToken();
        List<String> calls = drain();
        assertEquals(1, calls.size());
        // The fake's server auth codes begin with "4/".
        assertTrue(calls.get(0).startsWith("data:4/"));

        // GetAccessToken waits for the code, so native code calls it off the main thread.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // The call runs on a worker thread and get() waits for its value.
        String token = worker.submit(GameAPIAndroidGLSocialLib::GetAccessToken).get();
        worker.shutdown();
        assertTrue(token.startsWith("4/"));
    }

    @Test
    public void leaderboardsShowAndTakeScores() {
        initSignedIn();

        GameAPIAndroidGLSocialLib.ShowAllLeadearboards();
        drain();
        // The leaderboard screen must be started for a result with the bridge's request code.
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
        assertEquals(GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD, shown.requestCode);

        GameAPIAndroidGLSocialLib.ShowLeadearboardWithId("lb1");
        drain();
        shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("lb1", shown.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        GameAPIAndroidGLSocialLib.SubmitScore("lb1", 1200);
        // The lower second score still completes, but the fake keeps the best one.
        GameAPIAndroidGLSocialLib.SubmitScore("lb1", 900);
        assertEquals(Arrays.asList("complete", "complete"), drain());
        // The fake keys scores by leaderboard and player, as in "lb1/p1".
        assertEquals(Long.valueOf(1200), GamesService.bestScores.get("lb1/p1"));
    }

    @Test
    public void achievementsShowUnlockAndIncrement() {
        initSignedIn();

        GameAPIAndroidGLSocialLib.ShowAchievements();
        drain();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        assertEquals(GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS, shown.requestCode);

        GameAPIAndroidGLSocialLib.UnlockAchievement("a1");
        GameAPIAndroidGLSocialLib.IncrementAchievement("a2", 3);
        GameAPIAndroidGLSocialLib.IncrementAchievement("a2", 2);
        GameAPIAndroidGLSocialLib.ResetAchievements();
        // The failure is listed first although ResetAchievements is called last, so it is recorded
        // at once while the three completions arrive only when the looper runs.
        assertEquals(Arrays.asList("fail:ResetAchievements not available for CLIENT_GAMES", "complete", "complete", "complete"), drain());
        assertTrue(GamesService.unlocked.contains("a1/p1"));
        // Increments add up: 3 + 2 gives 5 steps.
        assertEquals(Integer.valueOf(5), GamesService.achievementSteps.get("a2/p1"));
    }

    @Test
    public void gameServicesRefuseWhenNobodyIsSignedIn() {
        GameAPIAndroidGLSocialLib.InitGameAPI(false, false);
        drain();
        GameAPIAndroidGLSocialLib.SubmitScore("lb1", 10);
        GameAPIAndroidGLSocialLib.ShowAchievements();
        GameAPIAndroidGLSocialLib.GetPlayerName();
        // Game services and player data fail with different messages; the player name reports the
        // missing login.
        assertEquals(Arrays.asList("fail:No Game Client connected", "fail:No Game Client connected", "fail:Not logged in!"), drain());
        // A refused score must leave the fake's store untouched.
        assertTrue(GamesService.bestScores.isEmpty());
    }

    @Test
    public void activityResultsReachNativeCode() {
        initSignedIn();
        GameAPIAndroidGLSocialLib bridge = GameAPIAndroidGLSocialLib.s_instance;

        // A canceled sign-in reaches native code as "canceled".
        bridge.onActivityResult(GameAPIAndroidGLSocialLib.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        bridge.onActivityResult(GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS, Activity.RESULT_OK, null);
        // 10006 on the post screen reaches native code as a network failure.
        bridge.onActivityResult(GameAPIAndroidGLSocialLib.POST_ON_PAGE, 10006, null);
        // The leaderboard screen asks for a reconnect: the games client is dropped and re-added.
        bridge.onActivityResult(GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD, 10001, null);
        // The leaderboard result accounts for the last three calls: two completions, then an auth
        // change with changed false.
        assertEquals(Arrays.asList("canceled", "complete", "fail:RESULT_NETWORK_FAILURE!", "complete", "complete", "auth:false:"), drain());
        // After the reconnect the games client must be present again.
        assertTrue(GameAPIAndroidGLSocialLib.GetGameHelper().HasClient(GameAPIAndroidGLSocialLib.CLIENT_GAMES));
    }

    @Test
    public void theGameActivityForwardsItsResultsToTheBridge() {
        com.solsatra.anmp.disney.speedstorm.MainActivity host =
                Robolectric.buildActivity(com.solsatra.anmp.disney.speedstorm.MainActivity.class).setup().get();
        // The bridge is built on the real game activity, so its result forwarding goes through the
        // bridge.
        new GameAPIAndroidGLSocialLib(host, null);
        NativeSide.calls.clear();
        // A result delivered to the game activity must reach native code the same way as a direct
        // call on the bridge.
        host.onActivityResult(GameAPIAndroidGLSocialLib.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("canceled"), drain());
    }
}
