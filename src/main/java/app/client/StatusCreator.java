/*
 * Rebuilds a Status from a Parcel: a header gives the end position, tagged fields are read until
 * then, and the collected values go to the Status constructor. Unknown ids are skipped, missing
 * ones keep null or 0, and a repeated id keeps its last value.
 */
package app.client;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import reader.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String message = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        int version = 0;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int i = parcel.readInt();
            // Casting to char keeps the low 16 bits of the field header, which is the field id
            // switched on here.
            switch (((char) i)) {
                case 1:
                    code = ParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    message = ParcelReader.readString(parcel, i);
                    break;
                case 3:
                    pendingIntent = ParcelReader.readParcelable(parcel, i, PendingIntent.CREATOR);
                    break;
                case 4:
                    connectionResult = ParcelReader.readParcelable(parcel, i, ConnectionResult.CREATOR);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, i);
                    break;
                default:
                    ParcelReader.skipField(parcel, i);
                    break;
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Argument order is version (id 1000), code (id 1), message, pending intent, then
        // connection result.
        return new Status(version, code, message, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
