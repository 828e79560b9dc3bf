/*
 * Parcelable sign-in input made of an int type and the ResolutionData of a previous step. It has
 * value equality on both fields, a labelled toString and a two-field parcel layout.
 * ResolutionCompleteListener builds one from a request id and resolution data, and
 * GamesConnectClient.startSignIn sends one with a remote call.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import parcel.ParcelableBase;
import text.ToStringHelper;
import util.StringUtils;

public final class SignInResult extends ParcelableBase {
    public static final Parcelable.Creator<SignInResult> CREATOR = new com.google.android.gms.common.l_2(20, 0);
    /**
     * Set from the request id when ResolutionCompleteListener builds one.
     */
    public final int signInType;
    public final ResolutionData previousStepResult;

    public SignInResult(int i, ResolutionData resolutionData) {
        this.signInType = i;
        this.previousStepResult = resolutionData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SignInResult) {
            SignInResult signInResult = (SignInResult) obj;
            return this.signInType == signInResult.signInType && StringUtils.equal(this.previousStepResult, signInResult.previousStepResult);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.signInType), this.previousStepResult});
    }

    @Override
    public final String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.signInType, "signInType");
        // The label differs from the field name, so the output shows previousStepResolutionResult.
        toStringHelper.add(this.previousStepResult, "previousStepResolutionResult");
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = StringUtils.beginObjectHeader(parcel, 20293);
        // Declares field id 1 with length 4, the size of the int written next; the header and the
        // value must stay in step.
        StringUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.signInType);
        // The previous step's result follows as field 2, and the caller's parcel flags are passed
        // on.
        StringUtils.writeParcelable(parcel, 2, this.previousStepResult, i);
        StringUtils.finishObjectHeader(parcel, headerPosition);
    }
}
