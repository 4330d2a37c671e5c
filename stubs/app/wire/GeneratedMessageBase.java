package app.wire;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for protobuf-lite's GeneratedMessageLite (protobuf-javalite's takes its methods by a
 * MethodToInvoke enum, these messages by number): the default instance registry and the
 * numbered dynamicMethod each message answers.
 */
public abstract class GeneratedMessageBase {
    private static final Map<Class<?>, GeneratedMessageBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    public static <T extends GeneratedMessageBase> void registerDefaultInstance(Class<T> clazz, T defaultInstance) {
        DEFAULT_INSTANCES.put(clazz, defaultInstance);
    }

    /** The registered default instance of clazz, its class initialized first. */
    public static <T extends GeneratedMessageBase> T defaultInstanceFor(Class<T> clazz) {
        GeneratedMessageBase instance = DEFAULT_INSTANCES.get(clazz);
        if (instance == null) {
            try {
                Class.forName(clazz.getName(), true, clazz.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = DEFAULT_INSTANCES.get(clazz);
        }
        if (instance == null) {
            throw new IllegalStateException("No default instance registered for " + clazz.getName());
        }
        return clazz.cast(instance);
    }
}
