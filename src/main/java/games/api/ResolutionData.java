/*
 * Parcelable holder of the Intent returned by a resolution, with value equality on that Intent and
 * a one-field parcel layout. ResolutionCompleteListener wraps an outcome's data in it before
 * building a SignInResult.
 */
package games.api;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import text.ToStringHelper;
import util.StringUtils;

public final class ResolutionData extends ParcelableBase {
    public static final Parcelable.Creator<ResolutionData> CREATOR = new com.google.android.gms.common.l_2(18, 0);
    public final Intent resultData;

    public ResolutionData(Intent intent) {
        this.resultData = intent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another ResolutionData can be equal, and only the held Intent is compared.
        return (obj instanceof ResolutionData) && StringUtils.equal(this.resultData, ((ResolutionData) obj).resultData);
    }

    @Override
    public final int hashCode() {
        // A null Intent hashes to 0, so a result without data can still be hashed.
        Intent intent = this.resultData;
        return intent != null ? intent.hashCode() : 0;
    }

    @Override
    public final String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.resultData, "resultData");
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = StringUtils.beginObjectHeader(parcel, 20293);
        // The Intent is written as field 1, and the caller's parcel flags are passed on.
        StringUtils.writeParcelable(parcel, 1, this.resultData, i);
        StringUtils.finishObjectHeader(parcel, headerPosition);
    }
}
