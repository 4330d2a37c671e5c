// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

public final class SurfaceConfig {
    public final ConfigType type;
    public final ConfigSize size;

    private SurfaceConfig(ConfigType type, ConfigSize size) {
        this.type = type;
        this.size = size;
    }

    public static SurfaceConfig create(ConfigType type, ConfigSize size) {
        return new SurfaceConfig(type, size);
    }

    public enum ConfigType {
        PRIV,
        YUV,
        JPEG,
        RAW
    }

    public enum ConfigSize {
        VGA,
        PREVIEW,
        RECORD,
        MAXIMUM,
        NOT_SUPPORT
    }
}
