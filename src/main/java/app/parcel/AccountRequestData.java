/*
 * A parcelable wrapper of an AccountRequest and its version, laid out as one outer header followed
 * by an int field and a parcelable field.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.account.AccountRequest;
import app.parcelwriter.StringUtils;
import app.safeparcel.SafeParcelBase;

/**
 * Writes version as field 1 and payload as field 2, the ids ParcelCreator type 0 reads back.
 * Changing one side requires changing the other.
 */
public final class AccountRequestData extends SafeParcelBase {

    public static final Parcelable.Creator<AccountRequestData> CREATOR = new ParcelCreator(0);
    public final AccountRequest payload;
    public final int version;

    public AccountRequestData(int version, AccountRequest payload) {
        this.version = version;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned position is kept, so that finishField can later complete the header opened
        // here.
        int pos = StringUtils.beginField(out, 20293);
        // Field 1 gets a header with size 4, followed by the raw int, which matches the four bytes
        // that writeInt adds.
        StringUtils.writeHeader(out, 1, 4);
        out.writeInt(this.version);
        StringUtils.writeParcelable(out, 2, this.payload, flags);
        // Must come after every field, so the header it completes covers all of them.
        StringUtils.finishField(out, pos);
    }
}
