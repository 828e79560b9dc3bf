/*
 * Holds a name and a list of strings, and writes them to a Parcel as fields 2 and 1.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelwriter.StringUtils;
import app.safeparcel.SafeParcelBase;

import com.google.android.gms.common.l_2;

import java.util.ArrayList;
import java.util.List;

public final class StringListData extends SafeParcelBase {

    public static final Parcelable.Creator<StringListData> CREATOR = new l_2(29, 0);
    public final List items;
    public final String name;

    public StringListData(String name, ArrayList items) {
        this.items = items;
        this.name = name;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int pos = StringUtils.beginField(out, 20293);
        List list = this.items;
        // A null list writes no field 1 at all, while an empty list still writes field 1
        // containing no strings.
        if (list != null) {
            int listPos = StringUtils.beginField(out, 1);
            out.writeStringList(list);
            StringUtils.finishField(out, listPos);
        }
        // The name goes out as field 2, after the list.
        StringUtils.writeString(out, 2, this.name);
        StringUtils.finishField(out, pos);
    }
}
