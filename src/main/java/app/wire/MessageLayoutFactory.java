/*
 * Singleton MessageInfoSource that answers layout lookups by asking the registered default
 * instance of a GeneratedMessageBase subclass for its info through dynamicMethod.
 */
package app.wire;

public final class MessageLayoutFactory implements MessageInfoSource
{
    public static final MessageLayoutFactory INSTANCE;

    @Override
    public final MessageLayout messageInfoFor(final Class<?> clazz) {
        if (!GeneratedMessageBase.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("Unsupported message type: " + clazz.getName());
        }
        try {
            // n == 3 reaches the n - 1 == 2 branch, which in the message classes here returns a
            // RawMessageInfo. A failed lookup or cast is rethrown, wrapped with the class name.
            return (MessageLayout)GeneratedMessageBase.defaultInstanceFor(clazz.asSubclass(GeneratedMessageBase.class)).dynamicMethod(3, null, null);
        }
        catch (Exception ex) {
            throw new RuntimeException("Unable to get message info for " + clazz.getName(), ex);
        }
    }

    @Override
    public final boolean isSupported(final Class<?> clazz) {
        return GeneratedMessageBase.class.isAssignableFrom(clazz);
    }

    static {
        INSTANCE = new MessageLayoutFactory();
    }
}
