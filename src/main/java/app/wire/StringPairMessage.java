/*
 * Holds two strings and a bit field. dynamicMethod handles creation, default-instance lookup, info
 * building and a MessageOrigin tagged 14, and the default instance is registered when the class
 * initializes.
 */
package app.wire;

public final class StringPairMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final StringPairMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String firstString_;
    private String secondString_;

    public StringPairMessage() {
        super();
        // Strings start empty, so a fresh instance and the default instance hold no null string
        // fields.
        this.firstString_ = "";
        this.secondString_ = "";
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
                return new app.wire.MessageOrigin(14);
            }
            case 5: {
                return StringPairMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new StringPairMessage();
            }
            case 2: {
                // A fresh three-entry array and a new RawMessageInfo are built on every n == 3
                // call.
                final Object[] array = {"", "", ""};
                return new app.wire.RawMessageInfo(StringPairMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static StringPairMessage getDefaultInstance() {
        return StringPairMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(StringPairMessage.class, DEFAULT_INSTANCE = new StringPairMessage());
    }
}
