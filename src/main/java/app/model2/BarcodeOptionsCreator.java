/*
 * Reads a zzop from a tagged-field Parcel whose only known field, id 1, holds an int; other fields
 * are skipped, and a parcel without field 1 yields a zzop built from 0.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzop;

public final class BarcodeOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i=0;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzop(i);
    }

    /**
     * Supplies a zzop array of the requested length for parcelled arrays.
     */
    @Override
    public final Object[] newArray(int i) {
        return new zzop[i];
    }
}
