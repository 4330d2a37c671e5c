/*
 * Parcelable creator that reads a field-tagged parcel into a zzmf built from an int and a list of
 * PointF.
 */
package app.proto;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_face_bundled.zzmf;

import reader.ParcelReader;

import java.util.ArrayList;

public final class PointListParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // readHeader returns where this object's data ends; the loop reads field headers until the
        // parcel position reaches it.
        int end = ParcelReader.readHeader(parcel);
        int number = 0;
        ArrayList list = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header are the field id: 1 is the int, 2 the PointF list,
            // and anything else is skipped, so absent fields stay 0 and null.
            char fieldId = (char) (header & 65535);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    list = ParcelReader.readTypedList(parcel, header, PointF.CREATOR);
                }
            } else {
                number = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzmf(number, list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzmf[i];
    }
}
