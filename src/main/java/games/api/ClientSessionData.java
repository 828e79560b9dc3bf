/*
 * Parcelable carrier for a Bundle of extras and an IBinder. It is filled either directly or from
 * an ErrorDialogTask2, and written out as a two-field object.
 */
package games.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import gamesclient.GamesParcelable;
import util.StringUtils;

public final class ClientSessionData extends GamesParcelable {
    public static final Parcelable.Creator<ClientSessionData> CREATOR = new com.google.android.gms.common.l_2(19, 0);
    public final Bundle extras;
    public final IBinder binder;

    public ClientSessionData(Bundle bundle, IBinder iBinder) {
        this.extras = bundle;
        this.binder = iBinder;
    }

    /**
     * Takes the extras from the task's toBundle call and copies its binder reference as is.
     */
    public ClientSessionData(ErrorDialogTask2 fragmentClient) {
        this.extras = fragmentClient.toBundle();
        this.binder = fragmentClient.binder;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // The bundle and binder are written as field ids 1 and 2 inside an object header. The
        // position returned here must be handed to finishObjectHeader to close the object.
        int headerPosition = StringUtils.beginObjectHeader(parcel, 20293);
        StringUtils.writeBundle(parcel, 1, this.extras);
        StringUtils.writeIBinder(parcel, 2, this.binder);
        StringUtils.finishObjectHeader(parcel, headerPosition);
    }
}
