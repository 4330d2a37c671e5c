// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult): the result of
// a connection to Play services, which this device doesn't have. Only its parcel creator is used; it reads the
// status code (field 2) and message (field 4) and skips the rest.
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import reader.ParcelReader;

public final class ConnectionResult {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            int end = ParcelReader.readHeader(parcel);
            int statusCode = 0;
            String message = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                switch ((char) header) {
                    case 2:
                        statusCode = ParcelReader.readInt(parcel, header);
                        break;
                    case 4:
                        message = ParcelReader.readString(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                        break;
                }
            }
            ParcelReader.checkEnd(parcel, end);
            return new ConnectionResult(statusCode, message);
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    public final int statusCode;
    public final String message;

    public ConnectionResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
