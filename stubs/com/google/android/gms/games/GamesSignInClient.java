// Stand-in for Play Games v2's GamesSignInClient (not served): asks GamesService, which answers
// signed out until a test signs a player in. See README.
package com.google.android.gms.games;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(GamesService.signedIn != null));
    }

    /** No sign-in screen here: the answer is whether the service has a signed-in player. */
    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    /** A fresh one-time code for the signed-in player, issued for serverClientId. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (GamesService.signedIn == null) {
            return GamesService.fail(CommonStatusCodes.SIGN_IN_REQUIRED);
        }
        if (serverClientId == null || serverClientId.isEmpty()) {
            return GamesService.fail(CommonStatusCodes.DEVELOPER_ERROR);
        }
        // The code is random and no server accepts it, unlike Play Games, whose one-time code a
        // game server exchanges for tokens.
        return Tasks.forResult("4/" + UUID.randomUUID());
    }
}
