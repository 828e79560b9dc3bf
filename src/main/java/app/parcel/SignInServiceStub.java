/*
 * Receives incoming binder calls for a sign-in callback and reads each call's arguments from the
 * request parcel according to its transaction code. Only code 8 acts on what it reads: it hands
 * the ConnectionResultData to the subclass by posting a UiAction to that subclass's handler. The
 * other listed codes read their arguments, check that nothing is left over, and reply the same
 * way. Unlisted codes return false.
 */
package app.parcel;

import app.binder.ParcelCodec;
import app.signin.SignInResponseHandler;
import app.tasks.UiAction;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public abstract class SignInServiceStub extends Binder implements SignInCallback, IInterface {
    public final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        Status status;
        ConnectionResult connectionResult;
        StringListData stringListData;
        GoogleSignInAccount googleSignInAccount;

        // Codes above LAST_CALL_TRANSACTION are offered to Binder.onTransact first. Any it does
        // not handle fall into the switch, whose default returns false.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, in, out, flags)) {
                return true;
            }
        } else {
            // Codes in the call range must carry the matching interface token. enforceInterface
            // throws a SecurityException otherwise, before any argument is read.
            in.enforceInterface(getInterfaceDescriptor());
        }
        switch (code) {
            case 3:
                // Arguments are read in the order the caller wrote them, the ConnectionResult
                // before the IntentResult.
                connectionResult = (ConnectionResult) ParcelCodec.createParcelable(in, ConnectionResult.CREATOR);
                IntentResult intentResult = (IntentResult) ParcelCodec.createParcelable(in, IntentResult.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 4:
                status = (Status) ParcelCodec.createParcelable(in, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 6:
                status = (Status) ParcelCodec.createParcelable(in, Status.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 7:
                status = (Status) ParcelCodec.createParcelable(in, Status.CREATOR);
                googleSignInAccount = (GoogleSignInAccount) ParcelCodec.createParcelable(in, GoogleSignInAccount.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            case 8:
                ConnectionResultData connectionResultData =
                        (ConnectionResultData) ParcelCodec.createParcelable(in, ConnectionResultData.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                // This cast throws ClassCastException unless the concrete subclass is a
                // SignInResponseHandler.
                SignInResponseHandler responseHandler = (SignInResponseHandler) this;
                UiAction action = new UiAction(15, responseHandler, connectionResultData);
                // Posting moves the handling from the binder thread to the handler's thread. The
                // reply below is written without waiting for that handling to finish.
                responseHandler.handler.post(action);
                break;
            case 9:
                stringListData = (StringListData) ParcelCodec.createParcelable(in, StringListData.CREATOR);
                ParcelCodec.enforceNoDataAvail(in);
                break;
            default:
                return false;
        }
        // Reached for every handled code, so each handled call gets the no-exception marker in its
        // reply.
        out.writeNoException();
        return true;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        return dispatchTransaction(i, parcel, parcel2, i2);
    }
}
