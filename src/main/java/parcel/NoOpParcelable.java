package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.l_2;

/** A {@link Parcelable} with no content. */
public final class NoOpParcelable implements Parcelable {

    /**
     * Android requires a public static CREATOR field on every Parcelable to rebuild instances.
     */
    public static final Parcelable.Creator<NoOpParcelable> CREATOR = new l_2(9, 0);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // No-op Parcelable - nothing to write
    }
}
