// Stand-in for the Play Games sign-in service (Play Games v2 is not served): the service on the
// device that the SDK's clients talk to. It answers signed out until a test's own call to
// signIn signs a player in. It keeps each player's best scores and achievements. See README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class GamesService {
    static final Map<String, Player> players = new HashMap<>();
    static Player signedIn;
    /** Best score per "leaderboardId/playerId". */
    public static final Map<String, Long> bestScores = new HashMap<>();
    /** Steps per "achievementId/playerId"; an unlocked achievement is in unlocked. */
    public static final Map<String, Integer> achievementSteps = new HashMap<>();
    public static final Set<String> unlocked = new HashSet<>();

    private GamesService() {
    }

    /** The player accepts sign-in on this device; the service knows the player from now on. */
    public static void signIn(String playerId, String displayName, String iconImageUrl) {
        signedIn = new Player() {
            public String getPlayerId() { return playerId; }
            public String getDisplayName() { return displayName; }
            public String getIconImageUrl() { return iconImageUrl; }
        };
        players.put(playerId, signedIn);
    }

    /** Back to a fresh device: nobody signed in, nothing stored. */
    public static void reset() {
        signedIn = null;
        players.clear();
        bestScores.clear();
        achievementSteps.clear();
        unlocked.clear();
    }

    /** The signed-in player, or a task failed with SIGN_IN_REQUIRED. */
    static Task<Player> player() {
        if (signedIn == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(signedIn);
    }

    static <T> Task<T> fail(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }
}
