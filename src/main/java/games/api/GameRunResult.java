/*
 * Immutable pair of a Status and a game run token string, with value equality and hashing over
 * both fields. ResultCompleteListener builds one on success with a token, or on an API failure
 * with a null token.
 */
package games.api;

import com.google.android.gms.common.api.Status;

import java.util.Arrays;

import text.ToStringHelper;
import util.StringUtils;

public final class GameRunResult {
    public final Status status;
    public final String gameRunToken;

    public GameRunResult(Status status, String gameRunToken) {
        this.status = status;
        this.gameRunToken = gameRunToken;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameRunResult)) {
            return false;
        }
        GameRunResult gameRunResult = (GameRunResult) obj;
        // Both fields must match for two results to be equal; the token comparison goes through
        // StringUtils.equal, as the status comparison does.
        return StringUtils.equal(this.status, gameRunResult.status) && StringUtils.equal(this.gameRunToken, gameRunResult.gameRunToken);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, and Arrays.hashCode accepts the null
        // token of a failure result.
        return Arrays.hashCode(new Object[]{this.status, this.gameRunToken});
    }

    @Override
    public final String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.status, "status");
        toStringHelper.add(this.gameRunToken, "gameRunToken");
        return toStringHelper.toString();
    }
}
