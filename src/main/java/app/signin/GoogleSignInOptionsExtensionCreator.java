/*
 * Parcelable creator that reads a field-tagged parcel into a
 * GoogleSignInOptionsExtensionParcelable. Ids 1 and 2 are ints, id 3 is a Bundle, and other ids
 * are skipped. Fields absent from the parcel default to 0, 0 and null.
 */
package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;

import reader.ParcelReader;

public final class GoogleSignInOptionsExtensionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int secondValue = 0;
        Bundle bundle = null;
        int firstValue = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 1) {
                firstValue = ParcelReader.readInt(parcel, header);
            } else if (c == 2) {
                secondValue = ParcelReader.readInt(parcel, header);
            } else if (c != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                bundle = ParcelReader.readBundle(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Constructor order is firstValue, secondValue, bundle, matching field ids 1, 2 and 3.
        return new GoogleSignInOptionsExtensionParcelable(firstValue, secondValue, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GoogleSignInOptionsExtensionParcelable[i];
    }
}
