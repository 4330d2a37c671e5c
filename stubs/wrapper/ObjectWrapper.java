// Stand-in for Google Play services' IObjectWrapper (com.google.android.gms.dynamic), under the name the app's copy
// of ICertData uses. Only a type there.
package wrapper;

import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
}
