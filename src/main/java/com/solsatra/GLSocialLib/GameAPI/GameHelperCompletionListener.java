/*
 * Completion listener that hands a finished Play services Task, together with the GameHelper given
 * at construction, to one of four static GameHelper dispatch methods. The kind is fixed when the
 * listener is built, so each listener always routes to the same handler.
 */
package com.solsatra.GLSocialLib.GameAPI;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class GameHelperCompletionListener implements OnCompleteListener {
    public final int kind;
    public final GameHelper helper;

    public GameHelperCompletionListener(GameHelper gameHelper, int kind) {
        this.kind = kind;
        this.helper = gameHelper;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                GameHelper.dispatchConnectAuthComplete(this.helper, task);
                return;
            case 1:
                GameHelper.dispatchStartAuthComplete(this.helper, task);
                return;
            case 2:
                GameHelper.dispatchPlayerIdLoaded(this.helper, task);
                return;
            // Any kind other than 0, 1 or 2, including negative values, lands on the player-loaded
            // dispatch.
            default:
                GameHelper.dispatchPlayerLoaded(this.helper, task);
                return;
        }
    }
}
