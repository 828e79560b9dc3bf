/*
 * Requests a token for a server client id. buildTask copies this request into a new remote call
 * with method key 6707. accept sends a callback binder, the id, the timeout in seconds and a null
 * string to the games service as one-way transaction 7002. The reply arrives through
 * GamesCallbacks bound to the task source, and a SecurityException fails the task instead of
 * escaping.
 */
package games.api;

import android.os.Parcel;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import activity.ActivityHolder;
import base.BaseClient;
import calls.ApiCallFactory;
import calls.RemoteOperation;
import gamesclient.GamesCallbacks;
import gamesclient.GamesClient;
import gamesclient.GamesService;
import internal.CallBuilder;
import proxy.BaseProxy;

public final class TokenRequest implements RemoteOperation, ApiCall {
    public final String serverClientId;
    public final long timeOutSeconds;

    /**
     * The timeout comes first and the id second, the opposite of the field order.
     */
    public TokenRequest(long j, String str) {
        this.serverClientId = str;
        this.timeOutSeconds = j;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        String str = this.serverClientId;
        long j = this.timeOutSeconds;
        BaseClient client = (GamesClient) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // Touches the client so that a null client fails with NullPointerException before the try
        // block.
        client.getClass();
        try {
            BaseProxy service = (GamesService) client.getService();
            GamesCallbacks callbacks = new GamesCallbacks(1, taskCompletionSource);
            Parcel data = service.obtainParcel();
            ParcelHelper.writeStrongBinder(data, callbacks);
            data.writeString(str);
            data.writeLong(j);
            // A null string is always written as the last argument.
            data.writeString(null);
            service.transactNoReply(data, 7002);
        } catch (SecurityException unused) {
            ActivityHolder.setSecurityFailure(taskCompletionSource);
        }
    }

    @Override
    public final Task buildTask(GoogleApi googleApi) {
        CallBuilder builder = ApiCallFactory.builder();
        // A new instance is built in place of this one, carrying the same id and timeout.
        builder.remoteCall = new TokenRequest(this.timeOutSeconds, this.serverClientId);
        builder.methodKey = 6707;
        // Passes 1 to d, as kind 0 of ConsentRequest does.
        return googleApi.d(1, builder.build());
    }
}
