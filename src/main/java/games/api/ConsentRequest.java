/*
 * One class acts as both call builder and remote operation. In buildTask, kind 0 picks method key
 * 6699 and any other kind picks 6711, and each wraps a new ConsentRequest of kind 1 or 3 as the
 * remote call. When the operation runs, kind 1 sends a callback binder, the name and the flag to
 * the games service under code 27003. Every other kind sends the same payload under code 13006
 * with a different GamesCallbacks variant. Results come back later through the callbacks bound to
 * the task source.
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

public final class ConsentRequest implements ApiCall, RemoteOperation {
    /**
     * Selects the branch in both methods: buildTask treats 0 specially, accept treats 1 specially,
     * and all other values take the default paths.
     */
    public final int kind;
    public final String name;
    public final boolean enabled;

    /**
     * The arguments come in the order flag, name, kind, unlike the field order.
     */
    public ConsentRequest(boolean z, String str, int i) {
        this.kind = i;
        this.name = str;
        this.enabled = z;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        int i = this.kind;
        boolean z = this.enabled;
        String str = this.name;
        switch (i) {
            // This branch has no SecurityException guard, so such an exception propagates to the
            // caller instead of failing the task.
            case 1:
                BaseClient client = (GamesClient) obj;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
                BaseProxy service = (GamesService) client.getService();
                GamesCallbacks callbacks = new GamesCallbacks(4, taskCompletionSource);
                Parcel data = service.obtainParcel();
                ParcelHelper.writeStrongBinder(data, callbacks);
                data.writeString(str);
                // The flag is sent as an int, 1 for true and 0 for false.
                data.writeInt(z ? 1 : 0);
                // Sent one-way; the outcome arrives later through the callbacks written above.
                service.transactNoReply(data, 27003);
                return;
            default:
                BaseClient client2 = (GamesClient) obj;
                TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) obj2;
                // Touches the client so that a null client fails with NullPointerException before
                // any parcel is built.
                client2.getClass();
                try {
                    BaseProxy service2 = (GamesService) client2.getService();
                    GamesCallbacks callbacks2 = new GamesCallbacks(0, taskCompletionSource2);
                    Parcel data2 = service2.obtainParcel();
                    ParcelHelper.writeStrongBinder(data2, callbacks2);
                    data2.writeString(str);
                    data2.writeInt(z ? 1 : 0);
                    service2.transactNoReply(data2, 13006);
                    return;
                } catch (SecurityException unused) {
                    ActivityHolder.setSecurityFailure(taskCompletionSource2);
                    return;
                }
        }
    }

    @Override
    public final Task buildTask(GoogleApi googleApi) {
        int i = this.kind;
        String str = this.name;
        boolean z = this.enabled;
        // For example, kind 0 builds a kind-1 call with key 6699 and passes 1 to d. Any other
        // kind, such as 2, builds a kind-3 call with key 6711 and passes 0.
        switch (i) {
            case 0:
                CallBuilder builder = ApiCallFactory.builder();
                // The fresh instance keeps the same name and flag but carries the kind that accept
                // dispatches on.
                builder.remoteCall = new ConsentRequest(z, str, 1);
                builder.methodKey = 6699;
                return googleApi.d(1, builder.build());
            default:
                CallBuilder builder2 = ApiCallFactory.builder();
                builder2.remoteCall = new ConsentRequest(z, str, 3);
                builder2.methodKey = 6711;
                return googleApi.d(0, builder2.build());
        }
    }
}
