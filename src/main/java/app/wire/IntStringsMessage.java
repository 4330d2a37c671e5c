/*
 * Holds two strings and a bit field, answers framework requests through dynamicMethod and
 * registers one default instance at class initialization. Unlike most messages here, its n == 5
 * request returns a DefaultInstanceSelector rather than a MessageOrigin.
 */
package app.wire;

public final class IntStringsMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final IntStringsMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String firstString_;
    private String secondString_;

    public IntStringsMessage() {
        super();
        // Both strings start empty instead of null, and the default instance inherits this because
        // the static initializer builds it with this constructor.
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
                return new app.wire.DefaultInstanceSelector(4);
            }
            case 5: {
                return IntStringsMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new IntStringsMessage();
            }
            case 2: {
                final Object[] array = {"", "", ""};
                return new app.wire.RawMessageInfo(IntStringsMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static IntStringsMessage getDefaultInstance() {
        return IntStringsMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(IntStringsMessage.class, DEFAULT_INSTANCE = new IntStringsMessage());
    }
}
