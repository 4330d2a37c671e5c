/*
 * Binder interface exposing a certificate-data version number and a wrapped certificate-data
 * object.
 */
package parcel;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.ObjectWrapper;

public interface CertDataInterface extends IInterface {
    int getVersion() throws RemoteException;

    ObjectWrapper getCertDataWrapper() throws RemoteException;
}
