/*
 * Rebuilds a zzoc from a parcel. readHeader gives the end position, and fields are then read one
 * header at a time until that position. Eight ids fill six ints, a boolean and a string, and any
 * other id is skipped. checkEnd runs before the object is built.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

import com.google.android.gms.internal.mlkit_vision_barcode.zzoc;

public final class BarcodeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // A field missing from the parcel keeps its default here: false, 0 or null.
        boolean flag = false;
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;
        int fifth = 0;
        int sixth = 0;
        String text = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, so a header of
            // 0x00080003 selects id 3.
            switch ((char) header) {
                case 1:
                    first = ParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    second = ParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    third = ParcelReader.readInt(parcel, header);
                    break;

                case 4:
                    fourth = ParcelReader.readInt(parcel, header);
                    break;

                case 5:
                    fifth = ParcelReader.readInt(parcel, header);
                    break;

                case 6:
                    sixth = ParcelReader.readInt(parcel, header);
                    break;

                case 7:
                    flag = ParcelReader.readBoolean(parcel, header);
                    break;

                case 8:
                    text = ParcelReader.readString(parcel, header);
                    break;

                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        // The argument order is fixed here and does not depend on the order in which the fields
        // came in the parcel.
        return new zzoc(
            first, second, third, fourth, fifth, sixth, flag, text
        );
    }

    public final Object[] newArray(int size) {
        return new zzoc[size];
    }
}
