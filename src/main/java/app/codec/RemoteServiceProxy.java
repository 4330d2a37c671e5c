/*
 * Client-side Binder proxy. It builds request parcels stamped with the interface descriptor, sends
 * them through the held IBinder, and rethrows any exception the remote side wrote into the reply.
 * Both transact methods consume the request parcel; transactForResult hands the reply to the
 * caller, who must recycle it.
 */
package app.codec;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        // The interface token must come first so the receiving side can check which interface the
        // call targets.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    public final Parcel transactForResult(int code, Parcel request)
            throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            // Flag 0 makes a blocking two-way call, so the reply is filled before readException
            // inspects it.
            binder.transact(code, request, parcel, 0);
            parcel.readException();
        } catch (RuntimeException r) {
            parcel.recycle();
            throw r;
        } finally {
            request.recycle();
        }
        return parcel;
    }

    public final void transactVoid(int code, Parcel request)
            throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            binder.transact(code, request, parcel, 0);
            parcel.readException();
        } finally {
            request.recycle();
            parcel.recycle();
        }
    }

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
