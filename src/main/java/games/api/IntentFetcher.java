/*
 * Fetches an Intent from the games service. buildTask wraps the shared INTENT_FETCHER as a remote
 * call with method key 6692. accept then performs transaction 9005 with an empty request and
 * completes the task with the Intent read from the reply.
 */
package games.api;

import android.content.Intent;
import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import activity.ActivityHolder;
import base.BaseClient;
import calls.ApiCallFactory;
import calls.RemoteOperation;
import gamesclient.GamesClient;
import gamesclient.GamesService;
import internal.CallBuilder;
import proxy.BaseProxy;

public final class IntentFetcher implements RemoteOperation, ApiCall {
    public static final IntentFetcher INTENT_FETCHER = new IntentFetcher();
    public static final IntentFetcher INTENT_FETCHER_ALT = new IntentFetcher();

    @Override // RemoteOperation
    public void accept(Object obj, Object obj2) {
        Intent intent;
        BaseClient client = (GamesClient) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        try {
            BaseProxy service = (GamesService) client.getService();
            // Unlike the one-way calls in ConsentRequest and TokenRequest, this call waits for a
            // reply parcel.
            Parcel reply = service.transactForReply(service.obtainParcel(), 9005);
            // The Intent is read through Intent.CREATOR, and the reply is recycled before the task
            // is completed.
            intent = (Intent) ParcelHelper.createFromParcel(reply, Intent.CREATOR);
            reply.recycle();
            taskCompletionSource.setResult(intent);
        } catch (SecurityException unused) {
            ActivityHolder.setSecurityFailure(taskCompletionSource);
        }
    }

    @Override // ApiCall
    public Task buildTask(GoogleApi googleApi) {
        CallBuilder builder = ApiCallFactory.builder();
        // Every built call uses the shared instance, whichever instance buildTask is called on.
        builder.remoteCall = INTENT_FETCHER;
        builder.methodKey = 6692;
        return googleApi.d(0, builder.build());
    }
}
