/*
 * Rebuilds a zav from a tagged Parcel. It reads the header to learn where the object ends, then
 * reads tagged fields until that position. Field ids 1 to 5 fill an int, a binder, a
 * ConnectionResult and two booleans. Fields absent from the parcel keep 0, null or false.
 */
package parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

import reader.ParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        IBinder binder = null;
        ConnectionResult connectionResult = null;
        int i = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits of the tag as the field id, while the full tag
            // is passed to each reader. Unknown ids go to skipField, so extra fields from another
            // writer do not stop parsing.
            switch ((char) readInt) {
                case 1:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    binder = ParcelReader.readBinder(parcel, readInt);
                    break;
                case 3:
                    connectionResult = ParcelReader.readParcelable(parcel, readInt, ConnectionResult.CREATOR);
                    break;
                case 4:
                    firstFlag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    secondFlag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Argument order follows the field ids: 1, 2, 3, 4, 5.
        return new zav(i, binder, connectionResult, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        // Sized array for Parcelable array support; its elements start null.
        return new zav[i];
    }
}
