// Stand-in for Play Games v2's AchievementsClient (not served): keeps each player's unlocked
// achievements and steps in GamesService. It holds no achievement definitions, so an increment
// never unlocks by itself. See README.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private final String gamePackage;

    AchievementsClient(String gamePackage) {
        this.gamePackage = gamePackage;
    }

    public Task<Intent> getAchievementsIntent() {
        return GamesService.player().onSuccessTask(player -> Tasks.forResult(
                new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra(Intent.EXTRA_PACKAGE_NAME, gamePackage)));
    }

    public Task<Void> unlockImmediate(String id) {
        return GamesService.player().onSuccessTask(player -> {
            GamesService.unlocked.add(id + "/" + player.getPlayerId());
            return Tasks.forResult(null);
        });
    }

    /** True when the achievement is unlocked. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        return GamesService.player().onSuccessTask(player -> {
            String key = id + "/" + player.getPlayerId();
            GamesService.achievementSteps.merge(key, numSteps, Integer::sum);
            // Gives true only after an earlier unlockImmediate. In Play Games, the increment that
            // completes an achievement's steps also gives true.
            return Tasks.forResult(GamesService.unlocked.contains(key));
        });
    }
}
