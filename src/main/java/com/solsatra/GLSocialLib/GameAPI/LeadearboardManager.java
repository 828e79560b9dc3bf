/*
 * Opens the Play Games leaderboard screens and submits scores for native code, reporting outcomes
 * through the native callbacks on GameAPIAndroidGLSocialLib. Each public request first needs a
 * non-null, signed-in GameHelper and then a current game Activity; if either check fails, it
 * reports a failure message at once. Show requests fetch an Intent asynchronously and pass
 * completion to TaskCompleteRouter, which calls the static onShow...Complete methods that launch
 * the screen. Score submission completes through onSubmitScoreComplete.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;

public class LeadearboardManager {
    static final String TAG = "LeadearboardManager";


    /**
     * Created lazily by getInstance; the private constructor keeps other code from making more.
     */
    private static LeadearboardManager instance = null;

    private LeadearboardManager() {
    }

    // Only the first call creates the instance; every call returns it.
    public static LeadearboardManager getInstance() {
        if(instance == null){
            instance = new LeadearboardManager();
            return instance;
        }

        return instance;
    }

    /**
     * Completion listener for submitScore. It reports success with nativeGameAPIComplete and any
     * failed task with a fixed failure message.
     */
    public static void onSubmitScoreComplete(Task task) {
        LeadearboardManager.submitScoreResult(task);
    }

    /**
     * TaskCompleteRouter calls this for route id 1.
     */
    public static void onShowLeaderboardComplete(final Activity activity, Task task) {
        LeadearboardManager.showLeaderboardResult(activity, task);
    }

    /**
     * TaskCompleteRouter calls this for route id 2 and for any other id except 0 and 1.
     */
    public static void onShowAllLeaderboardsComplete(final Activity activity, Task task) {
        LeadearboardManager.showAllLeaderboardsResult(activity, task);
    }

    private static void showLeaderboardResult(final Activity activity, final Task task) {
        // Only a successful task has an Intent to start. Both leaderboard screens use the
        // REQUEST_LEADEARBOARD request code, so an activity result cannot tell them apart by code.
        if (task.isSuccessful())
            activity.startActivityForResult((Intent) task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
    }

    private static void showAllLeaderboardsResult(final Activity activity, final Task task) {
        if (task.isSuccessful()) {
            activity.startActivityForResult((Intent) task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
        }
    }

    private static void submitScoreResult(final Task task) {
        if(task.isSuccessful()) {
            GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
        }
        else{
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Submit score failed");
        }
    }

    /**
     * The helper and sign-in checks come before the Activity check. A signed-out user therefore
     * gets "No Game Client connected" even when no Activity exists.
     */
    public void ShowLeadearboard(String leaderboardId) {
        GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (gameHelper != null && gameHelper.isSignedIn()) {
            Activity currentActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();

            if(currentActivity!=null) {
                final Task task = PlayGames.getLeaderboardsClient(currentActivity).getLeaderboardIntent(leaderboardId);
                // Route id 1 makes TaskCompleteRouter call onShowLeaderboardComplete with this
                // same Activity.
                task.addOnCompleteListener(new TaskCompleteRouter(currentActivity, 1));
            }
            else{
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!" );
            }
        } else {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
        }

    }

    public void showAllLeadearboards() {
        GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (gameHelper != null && gameHelper.isSignedIn()) {
            Activity currentActivity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();

            if(currentActivity!=null) {
                final Task task = PlayGames.getLeaderboardsClient(currentActivity).getAllLeaderboardsIntent();
                // Route id 2 sends the completion to onShowAllLeaderboardsComplete.
                task.addOnCompleteListener(new TaskCompleteRouter(currentActivity, 2));
            }
            else{
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!" );
            }
        } else {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
        }
    }

    public void submitScore(int score, String leaderboardId) {
        GameHelper gameHelper = GameAPIAndroidGLSocialLib.GetGameHelper();
        if (gameHelper != null && gameHelper.isSignedIn()) {
            if(GameAPIAndroidGLSocialLib.s_instance.getGameActivity() != null)
            {
                // score is submitted unchanged. The completion is handled by onSubmitScoreComplete.
                final Task task = PlayGames.getLeaderboardsClient(GameAPIAndroidGLSocialLib.s_instance.getGameActivity()).submitScoreImmediate(leaderboardId, score);
                // This completion needs no Activity, so a method reference is used instead of
                // TaskCompleteRouter.
                task.addOnCompleteListener(LeadearboardManager::onSubmitScoreComplete);
            }
            else {
                GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Cannot submit score because there is no initialized activity!");
            }
        } else {
            GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
        }
    }

}
