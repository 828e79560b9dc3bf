/*
 * A Binder stub that decodes the service's reply to an app set ID request. onTransact forwards
 * every call to dispatchTransaction. That method handles code 1 by reading an optional Status and
 * an optional AppSetIdParcel, then settles the callback's task with the ID info or an
 * ApiException.
 */
package app.appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import appsetid.AppSetIdInfo;
import appsetid.AppSetIdParcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import errors.ExceptionUtil;

/**
 * Binder stub for the AppSet ID callback.
 */
public abstract class AppSetIdCallbackStub extends Binder implements IInterface {
    
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        // Codes above 0x00FFFFFF are system transactions handled by Binder itself.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Rejects a parcel that was not written for this interface's descriptor before any
            // fields are read from it.
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (code == 1) {
            Parcelable.Creator<Status> creator = Status.CREATOR;
            int marker = PurchaseCallback.marker;
            // Each optional parcelable is preceded by an int flag, and zero means none was
            // written, so the value stays null.
            int hasStatus = data.readInt();
            AppSetIdInfo appSetResult = null;
            Status status = hasStatus == 0 ? null : creator.createFromParcel(data);
            Parcelable.Creator<AppSetIdParcel> parcelCreator = AppSetIdParcel.CREATOR;
            AppSetIdParcel appSetParcel = data.readInt() == 0 ? null : parcelCreator.createFromParcel(data);
            // The cast assumes this stub is an AppSetIdCallbackImpl, which holds the task source.
            AppSetIdCallbackImpl impl = (AppSetIdCallbackImpl)this;
            if (appSetParcel != null) {
                appSetResult = new AppSetIdInfo(appSetParcel.id, appSetParcel.scope);
            }
            int statusCode = status.a;
            TaskCompletionSource completionSource = impl.taskSource;
            // A status code of zero or below counts as success, and the task gets the ID info,
            // which is null when no parcel was sent. For example, code 0 with a parcel calls
            // setResult, while code 8 calls setException.
            if (statusCode <= 0) {
                completionSource.setResult(appSetResult);
            } else {
                completionSource.setException(ExceptionUtil.toApiException(status));
            }
        } else {
            // Codes other than 1 return false, so Binder treats the transaction as unhandled.
            handled = false;
        }
        return handled;
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply, flags);
    }
}
