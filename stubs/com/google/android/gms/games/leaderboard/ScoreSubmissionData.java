// Stand-in for Play Games v2's ScoreSubmissionData (not served). See README.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    /**
     * Unlike the Play Games class, these fields have no getters, and only toString reads them.
     */
    private final String leaderboardId;
    private final String playerId;
    private final long score;
    private final boolean newBest;

    public ScoreSubmissionData(String leaderboardId, String playerId, long score, boolean newBest) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
        this.score = score;
        this.newBest = newBest;
    }

    @Override
    public String toString() {
        return "ScoreSubmissionData{leaderboardId=" + leaderboardId + ", playerId=" + playerId
                + ", score=" + score + ", newBest=" + newBest + "}";
    }
}
