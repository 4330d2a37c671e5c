// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult): the result of
// a connection to Play services, which this device doesn't have. Only its parcel creator is used; it gives a plain
// result and reads nothing (the safe-parcel reader moves past the field itself).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResult {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            return new ConnectionResult();
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };
}
