/*
 * Holds a float, an untyped object value and a bit field. dynamicMethod serves creation,
 * default-instance lookup and an info object, and the default instance is registered at class
 * load.
 */
package app.wire;

public final class ObjectFloatMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final ObjectFloatMessage DEFAULT_INSTANCE;
    private float floatValue_;
    private int bitField0_;
    private Object objectValue_;

    public ObjectFloatMessage() {
        super();
        // Explicitly zeroes the bit field, the same value Java would give it; objectValue_ is left
        // null.
        this.bitField0_ = 0;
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
                return new app.wire.MessageOrigin(28);
            }
            case 5: {
                return ObjectFloatMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ObjectFloatMessage();
            }
            case 2: {
                // The info entries end with the BinaryMessage class object, which is passed along
                // with the default instance.
                final Object[] array = {"", "", "", app.wire.BinaryMessage.class};
                return new app.wire.RawMessageInfo(ObjectFloatMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static ObjectFloatMessage getDefaultInstance() {
        return ObjectFloatMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(ObjectFloatMessage.class, DEFAULT_INSTANCE = new ObjectFloatMessage());
    }
}
