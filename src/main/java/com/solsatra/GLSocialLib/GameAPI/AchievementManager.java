/*
 * Wraps the Play Games achievements client for native callers. Each public method first calls
 * signedInActivity, which reports a failure to native code and returns null when there is no
 * signed-in helper or no game activity. Only after that does the method call the client. Unlock
 * and increment results go to onUnlockComplete, which answers native code with success or failure.
 * The achievements screen goes through TaskCompleteRouter to onShowAchievementsComplete.
 * getInstance creates the single shared instance on its first call.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

/**
 * Shows, unlocks and increments achievements. Like LeadearboardManager, each call needs a
 * signed-in GameHelper and a game Activity; otherwise it reports the failure to native code.
 */
public class AchievementManager {
    static final String TAG = "AchievementManager";

    private static AchievementManager instance = null;

    private AchievementManager() {
    }

    public static AchievementManager getInstance() {
        if (instance == null) {
            instance = new AchievementManager();
        }
        return instance;
    }

    /**
     * A failed task is dropped here, as for leaderboards. The UI uses request code 1001.
     */
    public static void onShowAchievementsComplete(final Activity activity, Task task) {
        if (task.isSuccessful()) {
            // The intent carried by the task opens the Play Games achievements screen; its result
            // comes back to the activity's onActivityResult under REQUEST_ACHIEVEMENTS.
            activity.startActivityForResult((Intent) task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
        }
    }

    /**
     * One native callback per unlock or increment.
     */
    public static void onUnlockComplete(Task task) {
        // Exactly one of the two native calls is made per task, so native code always hears back
        // once per unlock or increment.
        if (task.isSuccessful()) {
            GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
        } else {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Update achievement failed");
        }
    }

    /** Returns the game Activity, or null after reporting why there is none to native code. */
    private static Activity signedInActivity() {
        GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
        // The null check comes first, so a missing helper is never dereferenced. A signed-out
        // player gets the same message.
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
            return null;
        }
        Activity currentActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
        // The failure is reported here, and the null is then returned just like the early return
        // above, so callers only need their own null check.
        if (currentActivity == null) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Achievements cannot be used because there is no initialized activity!");
        }
        return currentActivity;
    }

    public void showAchievements() {
        Activity currentActivity = signedInActivity();
        if (currentActivity != null) {
            // Route 0 sends the result to onShowAchievementsComplete.
            PlayGames.getAchievementsClient(currentActivity).getAchievementsIntent()
                    .addOnCompleteListener(new TaskCompleteRouter(currentActivity, 0));
        }
    }

    public void unlockAchievement(String achievementId) {
        Activity currentActivity = signedInActivity();
        if (currentActivity != null) {
            // unlockImmediate completes its task only after the server has answered, so the result
            // tells whether the unlock reached Play Games.
            PlayGames.getAchievementsClient(currentActivity).unlockImmediate(achievementId)
                    .addOnCompleteListener(AchievementManager::onUnlockComplete);
        }
    }

    public void incrementAchievement(String achievementId, int amount) {
        Activity currentActivity = signedInActivity();
        if (currentActivity != null) {
            // amount is passed on unchecked; validating it is left to the client.
            PlayGames.getAchievementsClient(currentActivity).incrementImmediate(achievementId, amount)
                    .addOnCompleteListener(AchievementManager::onUnlockComplete);
        }
    }

    /**
     * Play Games gives a game no way to reset its players' achievements (only the management API
     * for testers does), so this reports the request as not completed.
     */
    public void resetAchievement(String achievementId, Activity activity) {
        // The signed-in check runs first, so a signed-out caller receives "No Game Client
        // connected" instead. Either way exactly one failure is reported, and achievementId and
        // activity go unused.
        if (signedInActivity() != null) {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("ResetAchievements not available for CLIENT_GAMES");
        }
    }
}
