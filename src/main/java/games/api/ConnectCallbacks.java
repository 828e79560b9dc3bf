/*
 * Binder callback object that keeps the TaskCompletionSource a connect reply settles.
 */
package games.api;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ConnectCallbacks extends ConnectCallbacksStub {
    public final TaskCompletionSource taskSource;

    public ConnectCallbacks(TaskCompletionSource taskCompletionSource) {
        // Passes the connect-callbacks interface descriptor and 1 up to BinderStub.
        super("com.google.android.gms.games.internal.connect.IGamesConnectCallbacks", 1);
        this.taskSource = taskCompletionSource;
    }
}
