// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl;

public interface Config {
    OptionPriority getOptionPriority(Option option);

    Object retrieveOption(Option option);

    abstract class Option {
    }

    enum OptionPriority {
    }

    interface OptionMatcher {
        boolean onOptionMatched(Option option);
    }
}
