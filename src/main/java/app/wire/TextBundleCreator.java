/*
 * Rebuilds a zbta from a Parcel by reading a header whose value bounds the data, then looping over
 * tagged fields until dataPosition reaches that bound. Fields 1 and 4 are strings, 2 is a Rect, 3
 * a Point list and 5 a zbsy list; any other id is skipped, and the end is checked before
 * construction.
 */
package app.wire;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbsy;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbta;

import reader.ParcelReader;

import java.util.ArrayList;

public final class TextBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = ParcelReader.readHeader(parcel);
        String str = null;
        Rect rect = null;
        ArrayList arrayList = null;
        String str2 = null;
        ArrayList arrayList2 = null;
        while (parcel.dataPosition() < i) {
            int readInt = parcel.readInt();
            // Casting to char keeps the low 16 bits as the field id, while each reader still
            // receives the whole int.
            switch ((char) readInt) {
                case 1:
                    str = ParcelReader.readString(parcel, readInt);
                    break;
                case 2:
                    rect = ParcelReader.readParcelable(parcel, readInt, Rect.CREATOR);
                    break;
                case 3:
                    arrayList = ParcelReader.readTypedList(parcel, readInt, Point.CREATOR);
                    break;
                case 4:
                    str2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 5:
                    arrayList2 = ParcelReader.readTypedList(parcel, readInt, zbsy.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, i);
        // A field never seen stays null, and a repeated id keeps only its last value.
        return new zbta(str, rect, arrayList, str2, arrayList2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zbta[i];
    }
}
