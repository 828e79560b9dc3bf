// Stand-in for Play Games v2's LeaderboardsClient (not served): keeps each player's best score
// in GamesService; the intents name the stand-in's own actions. See README.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
    private final String gamePackage;

    LeaderboardsClient(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return GamesService.player().onSuccessTask(player -> Tasks.forResult(
                new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(Intent.EXTRA_PACKAGE_NAME, gamePackage)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return getAllLeaderboardsIntent().onSuccessTask(
                intent -> Tasks.forResult(intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return GamesService.player().onSuccessTask(player -> {
            String key = leaderboardId + "/" + player.getPlayerId();
            Long best = GamesService.bestScores.get(key);
            // Higher always counts as better here, while a Play Games leaderboard can be set so
            // that a lower score is the better one.
            boolean newBest = best == null || score > best;
            if (newBest) {
                GamesService.bestScores.put(key, score);
            }
            return Tasks.forResult(new ScoreSubmissionData(leaderboardId, player.getPlayerId(), score, newBest));
        });
    }
}
