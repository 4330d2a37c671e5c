/*
 * Reads a zzm from a tagged-field Parcel: field 2 supplies an int, field 3 a string, and any other
 * id is skipped; a missing field stays 0 or null before both values reach the zzm constructor.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzm;

public final class BarcodeInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String value = null;
        int i=0;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only ids 2 and 3 are read; there is no case 1 here, so a header whose low 16 bits
            // equal 1 is skipped like any unknown id.
            switch ((char) readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    value = ParcelReader.readString(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzm(i,value);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzm[i];
    }
}
