/*
 * Carries a version, a ConnectionResult and an AccountResponse through a Parcel. writeToParcel
 * writes them as fields 1, 2 and 3, and ParcelCreator type 1 reads them back by the same ids.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.account.AccountResponse;
import app.parcelwriter.StringUtils;
import app.safeparcel.SafeParcelBase;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionResultData extends SafeParcelBase {

    public static final Parcelable.Creator<ConnectionResultData> CREATOR = new ParcelCreator(1);
    public final ConnectionResult connectionResult;
    public final AccountResponse extra;
    public final int version;

    public ConnectionResultData(int version, ConnectionResult connectionResult, AccountResponse extra) {
        this.version = version;
        this.connectionResult = connectionResult;
        this.extra = extra;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position from beginField is handed to finishField after the last field, so every
        // field has to be written between these two calls.
        int pos = StringUtils.beginField(out, 20293);
        StringUtils.writeHeader(out, 1, 4);
        out.writeInt(this.version);
        StringUtils.writeParcelable(out, 2, this.connectionResult, flags);
        StringUtils.writeParcelable(out, 3, this.extra, flags);
        StringUtils.finishField(out, pos);
    }
}
