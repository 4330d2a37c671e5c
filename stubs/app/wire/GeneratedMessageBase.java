package app.wire;

import com.google.protobuf.Internal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for protobuf-lite's GeneratedMessageLite (protobuf-javalite's takes its methods by a
 * MethodToInvoke enum, these messages by number): the default instance registry and the
 * numbered dynamicMethod each message answers.
 */
public abstract class GeneratedMessageBase<MessageType, BuilderType> {
    private static final Map<Class<?>, GeneratedMessageBase> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    /** A new builder of this message type (method 5, NEW_BUILDER). */
    public final Object createBuilder() {
        return dynamicMethod(5, null, null);
    }

    /** A modifiable copy of list with room to grow. */
    public static Internal.FloatList mutableCopy(Internal.FloatList list) {
        int size = list.size();
        return list.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
    }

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
