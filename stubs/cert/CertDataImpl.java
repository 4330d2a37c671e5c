// Stand-in for Google Play services' certificate-data binder (the ICertData implementation of
// com.google.android.gms.common), under the name the app's copy of its stub (parcel.CertDataStub) casts to: only the
// version field and the wrapper getter (local, so without RemoteException) that the stub calls.
package cert;

import parcel.CertDataStub;
import wrapper.ObjectWrapper;

public abstract class CertDataImpl extends CertDataStub {
    public int version;

    @Override
    public abstract ObjectWrapper getCertDataWrapper();
}
