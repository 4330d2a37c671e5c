/*
 * Rebuilds a zzon from a Parcel written as a run of tagged fields. createFromParcel reads a header
 * that yields the end position, then loops: each field opens with an int whose low 16 bits pick
 * one of fifteen field ids, and the matching ParcelReader call reads that field into a local. Ids
 * it does not know are skipped, so extra fields from a writer do not stop the read. After the loop
 * checkEnd is given the end position, and the fifteen locals go to the zzon constructor in id
 * order.
 */
package app.model2;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;
import com.google.android.gms.internal.mlkit_vision_barcode.zzod;
import com.google.android.gms.internal.mlkit_vision_barcode.zzoe;
import com.google.android.gms.internal.mlkit_vision_barcode.zzof;
import com.google.android.gms.internal.mlkit_vision_barcode.zzog;
import com.google.android.gms.internal.mlkit_vision_barcode.zzoh;
import com.google.android.gms.internal.mlkit_vision_barcode.zzoj;
import com.google.android.gms.internal.mlkit_vision_barcode.zzok;
import com.google.android.gms.internal.mlkit_vision_barcode.zzol;
import com.google.android.gms.internal.mlkit_vision_barcode.zzom;
import com.google.android.gms.internal.mlkit_vision_barcode.zzon;

public final class BarcodeDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's data stops; the loop keeps reading fields
        // until dataPosition reaches it.
        int end = ParcelReader.readHeader(parcel);
        // Every local starts as null or 0, so any id absent from the parcel reaches the zzon
        // constructor with that default.
        String stringField2 = null;
        String stringField3 = null;
        byte[] bytesField4 = null;
        Point[] pointsField5 = null;
        zzog field7 = null;
        zzoj field8 = null;
        zzok field9 = null;
        zzom field10 = null;
        zzol field11 = null;
        zzoh field12 = null;
        zzod field13 = null;
        zzoe field14 = null;
        zzof field15 = null;
        int intField1 = 0;
        int intField6 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Casting to char keeps only the low 16 bits, so for example a header int of
            // 0x00100005 selects case 5; the full header int is still handed to each reader call.
            // If an id occurs twice, the later value overwrites the earlier one.
            switch ((char) readInt) {
                case 1:
                    intField1 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    stringField2 = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    stringField3 = ParcelReader.readString(parcel, readInt);
                    break;
                case 4:
                    bytesField4 = ParcelReader.readByteArray(parcel, readInt);
                    break;
                case 5:
                    pointsField5 = ParcelReader.readTypedArray(parcel, readInt, Point.CREATOR);
                    break;
                case 6:
                    intField6 = ParcelReader.readInt(parcel, readInt);
                    break;
                case 7:
                    field7 = ParcelReader.readParcelable(parcel, readInt, zzog.CREATOR);
                    break;
                case 8:
                    field8 = ParcelReader.readParcelable(parcel, readInt, zzoj.CREATOR);
                    break;
                case 9:
                    field9 = ParcelReader.readParcelable(parcel, readInt, zzok.CREATOR);
                    break;
                case 10:
                    field10 = ParcelReader.readParcelable(parcel, readInt, zzom.CREATOR);
                    break;
                case 11:
                    field11 = ParcelReader.readParcelable(parcel, readInt, zzol.CREATOR);
                    break;
                case 12:
                    field12 = ParcelReader.readParcelable(parcel, readInt, zzoh.CREATOR);
                    break;
                case 13:
                    field13 = ParcelReader.readParcelable(parcel, readInt, zzod.CREATOR);
                    break;
                case 14:
                    field14 = ParcelReader.readParcelable(parcel, readInt, zzoe.CREATOR);
                    break;
                case 15:
                    field15 = ParcelReader.readParcelable(parcel, readInt, zzof.CREATOR);
                    break;
                default:
                    // Ids outside 1 to 15 go to skipField instead of failing the read.
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        // Called before construction, so if it throws, no zzon is returned.
        ParcelReader.checkEnd(parcel, end);
        return new zzon(intField1, stringField2, stringField3, bytesField4, pointsField5, intField6, field7, field8, field9, field10, field11, field12, field13, field14, field15);
    }

    /**
     * Lets the framework allocate a typed zzon array of length i when an array of these objects is
     * unparcelled.
     */
    @Override
    public final Object[] newArray(int i) {
        return new zzon[i];
    }
}
