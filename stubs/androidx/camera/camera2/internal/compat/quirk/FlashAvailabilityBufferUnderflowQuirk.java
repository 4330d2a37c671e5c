// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here,
// so no device quirk applies: the device lists are empty and the checks answer false.
package androidx.camera.camera2.internal.compat.quirk;

import android.util.Pair;

import androidx.camera.core.impl.Quirk;

import java.util.Collections;
import java.util.Set;

public class FlashAvailabilityBufferUnderflowQuirk implements Quirk {
    public static final Set<Pair<String, String>> a = Collections.emptySet();
}
