/*
 * Holds a version, a result code and an optional Intent, and writes them to a Parcel as numbered
 * fields 1, 2 and 3.
 */
package app.parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcelwriter.StringUtils;
import app.safeparcel.SafeParcelBase;

import com.google.android.gms.common.l_2;

public final class IntentResult extends SafeParcelBase {

    public static final Parcelable.Creator<IntentResult> CREATOR = new l_2(28, 0);
    public final Intent data;
    public final int resultCode;
    public final int version;

    public IntentResult(int version, int resultCode, Intent data) {
        this.version = version;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Each int gets its own header, with ids 1 and 2, written just before its value. The
        // Intent goes through writeParcelable as field 3, and all three sit between beginField and
        // finishField.
        int pos = StringUtils.beginField(out, 20293);
        StringUtils.writeHeader(out, 1, 4);
        out.writeInt(this.version);
        StringUtils.writeHeader(out, 2, 4);
        out.writeInt(this.resultCode);
        StringUtils.writeParcelable(out, 3, this.data, flags);
        StringUtils.finishField(out, pos);
    }
}
