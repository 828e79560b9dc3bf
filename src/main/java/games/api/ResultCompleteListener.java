/*
 * Adapts a finished task into another TaskCompletionSource, with kind choosing the adaptation.
 * Kind 0 forwards the result or exception unchanged. Kind 1 maps a success carrying true to
 * AUTHENTICATED and anything else to NOT_AUTHENTICATED. Other kinds turn a GameRunToken into a
 * GameRunResult. The try setters are used throughout, so a completer already settled elsewhere is
 * left as it is.
 */
package games.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import auth.AuthResult;
import check.ClientUtils;
import errors.ExceptionReporter;

public final class ResultCompleteListener implements OnCompleteListener {
    public final int kind;
    public final TaskCompletionSource completer;

    public ResultCompleteListener(int kind, TaskCompletionSource completer) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public final void onComplete(Task task) {
        int i = this.kind;
        final TaskCompletionSource source = this.completer;
        switch (i) {
            case 0:
                if (task.isSuccessful()) {
                    source.trySetResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    // The exception is reported before it is passed on.
                    ExceptionReporter.report(exception);
                    source.trySetException(exception);
                }
                return;
            case 1:
                Object result;
                // A failed task short-circuits before getResult, so its exception never reaches
                // the cast. A successful false also yields NOT_AUTHENTICATED.
                if (!task.isSuccessful() || !((Boolean) task.getResult()).booleanValue()) {
                    result = AuthResult.NOT_AUTHENTICATED;
                } else {
                    result = AuthResult.AUTHENTICATED;
                }

                source.trySetResult(result);
                return;
            default:
                if (task.isSuccessful()) {
                    String token = ((GameRunToken) task.getResult()).gameRunToken;
                    // Success pairs the unwrapped token string with Status.e.
                    source.trySetResult(new GameRunResult(Status.e, token));
                } else {
                    Exception failure = task.getException();
                    // An ApiException becomes a normal result rather than a failure. For example,
                    // status code 4 gives GameRunResult(status 4, null). Any other exception is
                    // reported and then fails the completer.
                    if (failure instanceof ApiException) {
                        Status status = ((ApiException) failure).getStatus();
                        // Requires a positive status code; zero or less throws here.
                        ClientUtils.checkArgument(!(status.getStatusCode() <= 0));
                        source.trySetResult(new GameRunResult(status, null));
                    } else {
                        ExceptionReporter.report(failure);
                        source.trySetException(failure);
                    }
                }
        }
    }
}
