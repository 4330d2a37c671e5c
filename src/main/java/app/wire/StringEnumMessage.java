/*
 * Holds a string and a byte string with no bit field. dynamicMethod serves framework requests, and
 * a single default instance is registered in the static initializer.
 */
package app.wire;

import com.google.protobuf.ByteString;

public final class StringEnumMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final StringEnumMessage DEFAULT_INSTANCE;
    private ByteString enumValue_;
    private String name_;

    public StringEnumMessage() {
        super();
        // Both fields start empty rather than null.
        this.name_ = "";
        this.enumValue_ = ByteString.EMPTY;
    }

    public static StringEnumMessage getDefaultInstance() {
        // Returns the object built in the static initializer, so every call gives the same
        // instance.
        return StringEnumMessage.DEFAULT_INSTANCE;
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
                return new app.wire.MessageOrigin(25);
            }
            case 5: {
                return StringEnumMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new StringEnumMessage();
            }
            case 2: {
                final Object[] array = {"", ""};
                return new app.wire.RawMessageInfo(StringEnumMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(StringEnumMessage.class, DEFAULT_INSTANCE = new StringEnumMessage());
    }
}
