// Stand-in for Google Play services' ObjectWrapper (com.google.android.gms.dynamic.ObjectWrapper), under the name
// vision.text.TextRecognizerFactory uses: an object wrapped in a binder (wrapper.ObjectWrapper, the tree's
// IObjectWrapper); unwrap gives it back.
package dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class ObjectWrapper extends Binder implements wrapper.ObjectWrapper {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static wrapper.ObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(wrapper.ObjectWrapper wrapper) {
        IBinder binder = wrapper.asBinder();
        if (binder instanceof ObjectWrapper) {
            return ((ObjectWrapper) binder).wrapped;
        }
        throw new IllegalArgumentException("The wrapper's binder is not an ObjectWrapper of this process: " + binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
