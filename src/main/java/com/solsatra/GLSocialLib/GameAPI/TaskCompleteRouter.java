/*
 * Carries the Activity and route id from a leaderboard or achievement request to the task's
 * completion. The static handlers then receive the Activity that started the request.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Routes a completed task to the matching achievement or leaderboard handler.
public final class TaskCompleteRouter
    implements OnCompleteListener
{

    public TaskCompleteRouter(Activity activity, int routeId)
    {
        this.routeId = routeId;
        _activity = activity;
    }

    @Override
    public final void onComplete(Task task)
    {
        // Ids other than 0 and 1 all fall to the default branch, which opens the all-leaderboards
        // handler.
        switch (routeId)
        {
        case 0:
            AchievementManager.onShowAchievementsComplete(_activity, task);
            return;
        case 1:
            LeadearboardManager.onShowLeaderboardComplete(_activity, task);
            return;
        default:
            LeadearboardManager.onShowAllLeaderboardsComplete(_activity, task);
            return;
        }
    }

    public final Activity _activity;
    public final int routeId;
}
