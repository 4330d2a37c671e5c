// Stand-in for ML Kit's MlKitContext (com.google.mlkit.common.sdkinternal, not served): the one instance of each ML Kit
// component, made on first request.
package mlkit;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No ML Kit component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
