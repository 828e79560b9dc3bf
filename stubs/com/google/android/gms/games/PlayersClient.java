// Stand-in for Play Games v2's PlayersClient (not served): called members only. See README.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        return GamesService.player();
    }

    public Task<String> getCurrentPlayerId() {
        return GamesService.player().onSuccessTask(player -> Tasks.forResult(player.getPlayerId()));
    }

    /** Data null for a player the service does not know. */
    public Task<AnnotatedData<Player>> loadPlayer(String playerId) {
        return GamesService.player().onSuccessTask(
                me -> Tasks.forResult(new AnnotatedData<>(GamesService.players.get(playerId))));
    }
}
