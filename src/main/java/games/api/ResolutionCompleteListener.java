/*
 * Completion listener for a resolution step. If the task succeeds with a successful
 * ResolutionOutcome, it hands the outcome's data to the manager's f as a SignInResult tagged with
 * the request id. If the task fails or the outcome was canceled, it calls the manager's g with the
 * same completer and id. Task failures are also reported and, when warnings are loggable for the
 * tag, logged.
 */
package games.api;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import errors.ExceptionReporter;
import internal.Logger;
import resolution.ResolutionOutcome;

public final class ResolutionCompleteListener implements OnCompleteListener {
    public final com.google.android.gms.internal.games_v2.a_2 manager;
    public final TaskCompletionSource completer;
    /**
     * Becomes the SignInResult's signInType on success and is passed to g on failure.
     */
    public final int requestId;

    public ResolutionCompleteListener(com.google.android.gms.internal.games_v2.a_2 manager, TaskCompletionSource taskCompletionSource, int i) {
        this.manager = manager;
        this.completer = taskCompletionSource;
        this.requestId = i;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        Logger logger;
        com.google.android.gms.internal.games_v2.a_2 manager = this.manager;
        // Dereferences the manager so that a null one fails here, before the task is inspected.
        manager.getClass();
        boolean isSuccessful = task.isSuccessful();
        TaskCompletionSource taskCompletionSource = this.completer;
        int i = this.requestId;
        if (!isSuccessful) {
            ExceptionReporter.report(task.getException());
            logger = GamesLog.LOGGER;
            // Level 5 is Log.WARN, so the warning is written only when that level is enabled for
            // the logger's tag.
            if (Log.isLoggable(logger.tag, 5)) {
                logger.warn("Resolution failed");
            }
            // Failure and cancellation make the same call, with null data and the flags false and
            // true.
            manager.g(taskCompletionSource, i, null, false, true);
            return;
        }
        // getResult is reached only after isSuccessful returned true, so a failed task's exception
        // is never rethrown here.
        ResolutionOutcome outcome = (ResolutionOutcome) task.getResult();
        if (outcome.successful) {
            GamesLog.debug("GamesApiManager", "Resolution successful");
            manager.f(taskCompletionSource, new SignInResult(i, new ResolutionData(outcome.data)));
            return;
        }
        GamesLog.debug("GamesApiManager", "Resolution attempt was canceled");
        manager.g(taskCompletionSource, i, null, false, true);
    }
}
