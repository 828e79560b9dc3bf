/*
 * Pairs an EntryData with a TaskCompletionSource; it has no logic of its own.
 */
package games.api;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.appset.EntryData;

public final class PendingRequest {
    public final EntryData client;
    public final TaskCompletionSource completer;

    public PendingRequest(EntryData client, TaskCompletionSource completer) {
        this.client = client;
        this.completer = completer;
    }
}
