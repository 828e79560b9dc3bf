/*
 * Handles incoming binder transactions for the connect callbacks. Transaction code 2 carries a
 * Status and an optional GameRunToken, and these settle the task held by the owning
 * ConnectCallbacks.
 */
package games.api;

import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import binder.BinderStub;

public abstract class ConnectCallbacksStub extends BinderStub {
    @Override // BinderStub
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        // Only code 2 is handled; any other code returns false, reporting it as not handled.
        if (i == 2) {
            Status status = (Status) ParcelHelper.createFromParcel(parcel, Status.CREATOR);
            GameRunToken gameRunToken = (GameRunToken) ParcelHelper.createFromParcel(parcel, GameRunToken.CREATOR);
            // Runs after both values are read and before the task is settled.
            ParcelHelper.enforceNoDataAvail(parcel);
            // The cast holds for ConnectCallbacks, the concrete subclass shown; any other subclass
            // would fail here with ClassCastException.
            final ConnectCallbacks connectCallbacks = (ConnectCallbacks) this;
            TaskCompletionSource taskCompletionSource = connectCallbacks.taskSource;
            // A null token means failure, and the status is wrapped in an ApiException; otherwise
            // the token itself becomes the task's result.
            if (gameRunToken == null) {
                taskCompletionSource.setException(new ApiException(status));
                return true;
            } else {
                taskCompletionSource.setResult(gameRunToken);
                return true;
            }
        }
        return false;
    }

    public ConnectCallbacksStub(String str, int i) {
        super(str, i);
    }
}
