package app.model2;

import android.os.IBinder;

import app.codec.RemoteServiceProxy;

/**
 * Stands for ML Kit's proxy of the Play-services native barcode detector (not served): a binder proxy of its
 * interface, as NativeDetectorCreatorProxy makes it for a remote detector.
 */
public final class NativeDetectorProxy extends RemoteServiceProxy implements Scanner {
    public NativeDetectorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
    }
}
