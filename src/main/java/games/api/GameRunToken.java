/*
 * Parcelable wrapper around a single game run token string. It has value equality, a labelled
 * toString and a one-field parcel layout. ConnectCallbacksStub reads it through CREATOR, and
 * ResultCompleteListener unwraps its string into a GameRunResult.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import parcel.ParcelableBase;
import text.ToStringHelper;
import util.StringUtils;

public final class GameRunToken extends ParcelableBase {
    /**
     * Creator used when the token is read from a parcel, as in the connect callback.
     */
    public static final Parcelable.Creator<GameRunToken> CREATOR = new com.google.android.gms.common.l_2(17, 0);
    public final String gameRunToken;

    public GameRunToken(String str) {
        this.gameRunToken = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another GameRunToken can be equal, and only the token string is compared.
        return (obj instanceof GameRunToken) && StringUtils.equal(this.gameRunToken, ((GameRunToken) obj).gameRunToken);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.gameRunToken});
    }

    @Override
    public final String toString() {
        ToStringHelper toStringHelper = new ToStringHelper(this);
        toStringHelper.add(this.gameRunToken, "gameRunToken");
        return toStringHelper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerPosition = StringUtils.beginObjectHeader(parcel, 20293);
        // The token is written as field id 1 inside the object header.
        StringUtils.writeString(parcel, 1, this.gameRunToken);
        StringUtils.finishObjectHeader(parcel, headerPosition);
    }
}
