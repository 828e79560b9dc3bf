/*
 * Receives the app set ID reply from the service and holds the TaskCompletionSource that
 * AppSetIdCallbackStub completes with it.
 */
package app.appset;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Implementation of the AppSet ID callback.
 */
public final class AppSetIdCallbackImpl extends AppSetIdCallbackStub {
    
    public final TaskCompletionSource taskSource;
    
    public AppSetIdCallbackImpl(TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
        attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }
}
