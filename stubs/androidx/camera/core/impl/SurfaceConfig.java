// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

public final class SurfaceConfig {
    public static SurfaceConfig create(ConfigType type, ConfigSize size) {
        return new SurfaceConfig();
    }

    public enum ConfigType {
    }

    public enum ConfigSize {
    }
}
