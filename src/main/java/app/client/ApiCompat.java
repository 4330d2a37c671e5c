/*
 * Deprecated holder for compat callback interfaces that extend the connection callback and failure
 * listener types, as accepted by the legacy client builder.
 */
package app.client;

import java.util.Collections;
import java.util.WeakHashMap;

import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;

@Deprecated
public abstract class ApiCompat {
    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Deprecated
    public interface ConnectionCallbacksCompat extends ConnectionCallbacks {
    }

    @Deprecated
    public interface ConnectionFailedCompat extends ConnectionFailedListener {
    }

}
