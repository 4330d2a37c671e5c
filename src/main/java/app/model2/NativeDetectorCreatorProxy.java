/*
 * Client-side Binder proxy for the native barcode detector creator service: createScanner marshals
 * an object handle and a zzad into a request, makes transaction 1, and turns the returned binder
 * into a NativeDetectorProxy.
 */
package app.model2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.codec.ParcelUtils;
import app.codec.RemoteServiceProxy;
import wrapper.ObjectWrapper;
import com.google.android.gms.internal.mlkit_vision_barcode.zzad;

public final class NativeDetectorCreatorProxy extends RemoteServiceProxy implements ScanService {

    public NativeDetectorCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
    }

    @Override
    public final NativeDetectorProxy createScanner(ObjectWrapper objectHandle, zzad payload) throws RemoteException {
        Parcel request = createRequestParcel();
        ParcelUtils.writeBinder(request, objectHandle);
        // The 1 is the AIDL marker that a non-null parcelable comes next.
        request.writeInt(1);
        payload.writeToParcel(request, 0);
        Parcel reply = transactForResult(1, request);
        IBinder readStrongBinder = reply.readStrongBinder();
        NativeDetectorProxy nativeBarcodeDetectorProxy;
        // A null binder in the reply yields a null result rather than a proxy.
        if (readStrongBinder == null) {
            nativeBarcodeDetectorProxy = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            // A binder from this same process may already implement NativeDetectorProxy and is
            // used directly; a remote one is wrapped in a new proxy.
            nativeBarcodeDetectorProxy = queryLocalInterface instanceof NativeDetectorProxy ? (NativeDetectorProxy) queryLocalInterface : new NativeDetectorProxy(readStrongBinder);
        }
        reply.recycle();
        return nativeBarcodeDetectorProxy;
    }

}
