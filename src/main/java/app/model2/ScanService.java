/*
 * Binder interface with one remote call that creates a Scanner from a wrapped object and options.
 */
package app.model2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.mlkit_vision_barcode.zzad;

public interface ScanService extends IInterface {
    Scanner createScanner(wrapper.ObjectWrapper wrapper, zzad options) throws RemoteException;
}
