package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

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
        int end = e0.a_2.v(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    firstText = e0.a_2.h(parcel, header);
                    break;
                case '\u0002':
                    secondText = e0.a_2.h(parcel, header);
                    break;
                case '\u0003':
                    thirdText = e0.a_2.h(parcel, header);
                    break;
                case '\u0004':
                    fourthText = e0.a_2.h(parcel, header);
                    break;
                case '\u0005':
                    fifthText = e0.a_2.h(parcel, header);
                    break;
                case '\u0006':
                    firstNested = e0.a_2.g(parcel, header, zzoc.CREATOR);
                    break;
                case '\u0007':
                    secondNested = e0.a_2.g(parcel, header, zzoc.CREATOR);
                    break;
                default:
                    e0.a_2.u(parcel, header);
                    break;
            }
        }
        e0.a_2.m(parcel, end);
        return new zzod(firstText, secondText, thirdText, fourthText, fifthText, firstNested, secondNested);
    }

    public final Object[] newArray(int size) {
        return new zzod[size];
    }
}
