/*
 * Rebuilds a zax from a tagged Parcel. Ids 1, 2 and 3 are ints, and id 4 is a Scope array read
 * with Scope.CREATOR; other ids are skipped. Missing ints stay 0 and missing scopes stay null.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zax;

import reader.ParcelReader;

public final class ScopesInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int firstInt = 0;
        Scope[] scopes = null;
        int secondInt = 0;
        int thirdInt = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // For example, a tag whose low 16 bits are 4 reads the Scope array, while one with 7
            // is handed to skipField.
            switch ((char) readInt) {
                case 1:
                    firstInt = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    secondInt = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    thirdInt = ParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    scopes = ParcelReader.readTypedArray(parcel, readInt, Scope.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Constructor order differs from the variable declarations: ids 1, 2 and 3 fill the first
        // three arguments in turn, and the scopes come last.
        return new zax(firstInt, secondInt, thirdInt, scopes);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zax[i];
    }
}
