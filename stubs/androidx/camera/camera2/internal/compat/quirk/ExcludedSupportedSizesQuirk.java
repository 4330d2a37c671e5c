// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here,
// so no device quirk applies: the device lists are empty and the checks answer false.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public class ExcludedSupportedSizesQuirk implements Quirk {
    public static boolean a() {
        return false;
    }

    public static boolean b() {
        return false;
    }

    public static boolean c() {
        return false;
    }
}
