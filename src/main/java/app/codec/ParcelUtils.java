/*
 * Writes an interface's binder to a Parcel, and writes a null binder when the interface itself is
 * null.
 */
package app.codec;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelUtils {
    public static void writeBinder(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    static {
        ParcelUtils.class.getClassLoader();
    }
}
