/*
 * Holds a float, an int, an untyped object, a string and a bit field. They are served through
 * dynamicMethod, with a default instance created and registered in the static initializer.
 */
package app.wire;

public final class ObjectStringsMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final ObjectStringsMessage DEFAULT_INSTANCE;
    private float floatValue_;
    private int bitField0_;
    private int intValue_;
    private Object objectValue_;
    private String stringValue_;

    public ObjectStringsMessage() {
        super();
        this.intValue_ = 0;
        // The string starts empty, not null, while objectValue_ stays null and the float stays 0.
        this.stringValue_ = "";
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(12);
            }
            case 5: {
                return ObjectStringsMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ObjectStringsMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", ""};
                return new app.wire.RawMessageInfo(ObjectStringsMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                // No memo is kept, so the n == 1 request answers 1 on every call, while n == 2, n
                // == 7 or any other unlisted value returns null.
                return (byte) 1;
            }
        }
    }

    public static ObjectStringsMessage getDefaultInstance() {
        return ObjectStringsMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(ObjectStringsMessage.class, DEFAULT_INSTANCE = new ObjectStringsMessage());
    }
}
