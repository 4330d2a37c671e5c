// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.camera2.interop;

import androidx.camera.core.impl.MutableConfig;

public final class CaptureRequestOptions {
    public static final class Builder {
        private final MutableConfig mMutableConfig;

        public Builder(MutableConfig mutableConfig) {
            mMutableConfig = mutableConfig;
        }

        public MutableConfig getMutableConfig() {
            return mMutableConfig;
        }
    }
}
