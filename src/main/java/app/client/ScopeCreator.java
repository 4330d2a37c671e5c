/*
 * Rebuilds a Scope from a Parcel: a header gives the end position, and tagged fields are read
 * until then, field 1 as the int and field 2 as the string, with any other field skipped.
 */
package app.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import reader.ParcelReader;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int headerdata = ParcelReader.readHeader(parcel);
        int intValue = 0;
        String stringValue = null;
        while(parcel.dataPosition() < headerdata) {
            int fielddata = parcel.readInt();
            // The cast keeps the low 16 bits of the field header, which hold the field id.
            char fieldid = (char)fielddata;
            if (fieldid != 1) {
                if (fieldid != 2) {
                    ParcelReader.skipField(parcel, fielddata);
                } else {
                    stringValue = ParcelReader.readString(parcel, fielddata);
                }
            } else {
                intValue = ParcelReader.readInt(parcel, fielddata);
            }
        }

        // Called with the bound before building; fields that never appeared keep 0 and null, and a
        // repeated field keeps its last value.
        ParcelReader.checkEnd(parcel, headerdata);
        return new Scope(intValue, stringValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
