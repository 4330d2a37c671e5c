package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

import com.google.android.gms.internal.mlkit_vision_barcode.zzoc;
import com.google.android.gms.internal.mlkit_vision_barcode.zzod;

public final class BarcodeDataCreator2 implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        String firstText = null;
        String secondText = null;
        String thirdText = null;
        String fourthText = null;
        String fifthText = null;
        zzoc firstNested = null;
        zzoc secondNested = null;
        int end = ParcelReader.readHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    firstText = ParcelReader.readString(parcel, header);
                    break;
                case '\u0002':
                    secondText = ParcelReader.readString(parcel, header);
                    break;
                case '\u0003':
                    thirdText = ParcelReader.readString(parcel, header);
                    break;
                case '\u0004':
                    fourthText = ParcelReader.readString(parcel, header);
                    break;
                case '\u0005':
                    fifthText = ParcelReader.readString(parcel, header);
                    break;
                case '\u0006':
                    firstNested = ParcelReader.readParcelable(parcel, header, zzoc.CREATOR);
                    break;
                case '\u0007':
                    secondNested = ParcelReader.readParcelable(parcel, header, zzoc.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zzod(firstText, secondText, thirdText, fourthText, fifthText, firstNested, secondNested);
    }

    public final Object[] newArray(int size) {
        return new zzod[size];
    }
}
