package app.wire;

/**
 * Stands for protobuf-lite's MessageInfoFactory (package-private in protobuf-javalite), under the names the tree's
 * MessageLayoutFactory gives its members.
 */
public interface MessageInfoSource {
    boolean isSupported(Class<?> clazz);

    MessageLayout messageInfoFor(Class<?> clazz);
}
