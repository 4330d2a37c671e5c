// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.DeferrableSurface;

public final class SurfaceSorter {
    /** Every surface has the same rank here, so sorting keeps their order. */
    public int a(DeferrableSurface surface) {
        return 0;
    }
}
