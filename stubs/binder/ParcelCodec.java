// Stand-in for Google Play services' AIDL parcel helper (com.google.android.gms.internal.common.zzc), under the name
// the app's copy of the ICertData stub uses.
package binder;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelCodec {
    private ParcelCodec() {
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
