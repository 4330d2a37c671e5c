/*
 * Rebuilds a zznv from a parcel written as a length-delimited run of tagged fields. readHeader
 * gives the end offset, and the loop dispatches on each field id until that offset is reached.
 * checkEnd is then called with the same offset. Any field never seen keeps its null default.
 */
package app.codec;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

import com.google.android.gms.internal.mlkit_vision_text_common.zznt;
import com.google.android.gms.internal.mlkit_vision_text_common.zznv;

import java.util.ArrayList;

public final class TextResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String firstString = null;
        Rect rect = null;
        ArrayList points = null;
        String secondString = null;
        ArrayList elements = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id; for example,
            // header 0x00100002 yields id 2.
            char c = (char) header;
            if (c == 1) {
                firstString = ParcelReader.readString(parcel, header);
            } else if (c == 2) {
                rect = ParcelReader.readParcelable(parcel, header, Rect.CREATOR);
            } else if (c == 3) {
                points = ParcelReader.readTypedList(parcel, header, Point.CREATOR);
            } else if (c == 4) {
                secondString = ParcelReader.readString(parcel, header);
            } else if (c != 5) {
                ParcelReader.skipField(parcel, header);
            } else {
                elements = ParcelReader.readTypedList(parcel, header, zznt.CREATOR);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zznv(firstString, rect, points, secondString, elements);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zznv[i];
    }
}
