/*
 * Server side of the ICertData binder interface, mapping transaction codes to the wrapper and
 * version held by CertDataImpl.
 */
package parcel;

import android.os.Parcel;

import binder.BinderStub;
import binder.ParcelCodec;
import cert.CertDataImpl;
import wrapper.ObjectWrapper;

public abstract class CertDataStub extends BinderStub implements CertDataInterface {
    public static final int NO_FLAGS = 0;

    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Code 1 replies with the wrapper and code 2 with the version. Any other code returns
        // false to mark it unhandled. Both branches cast this to CertDataImpl, so only that
        // subclass can serve them.
        if (i == 1) {
            ObjectWrapper wrapper = ((CertDataImpl) this).getCertDataWrapper();
            // writeNoException must come before the payload, since the caller reads the exception
            // header before the result.
            parcel2.writeNoException();
            ParcelCodec.writeInterface(parcel2, wrapper);
        } else if (i != 2) {
            return false;
        } else {
            int version = ((CertDataImpl) this).version;
            parcel2.writeNoException();
            parcel2.writeInt(version);
        }
        return true;
    }
}
