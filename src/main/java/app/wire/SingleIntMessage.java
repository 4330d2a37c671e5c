/*
 * Holds only a bit field and a size memo, and answers framework requests through dynamicMethod
 * with a registered default instance created at class load.
 */
package app.wire;

public final class SingleIntMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final SingleIntMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int memoizedSize;

    public SingleIntMessage() {
        super();
        // Every instance, the default one included, starts with -1 here, and nothing in this class
        // changes it afterwards.
        this.memoizedSize = -1;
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
                return new app.wire.MessageOrigin(1);
            }
            case 5: {
                return SingleIntMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new SingleIntMessage();
            }
            case 2: {
                final Object[] array = {"", ""};
                return new app.wire.RawMessageInfo(SingleIntMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                // Fixed answer of 1 for n == 1, since this class stores no memo byte.
                return (byte) 1;
            }
        }
    }

    public static SingleIntMessage getDefaultInstance() {
        return SingleIntMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(SingleIntMessage.class, DEFAULT_INSTANCE = new SingleIntMessage());
    }
}
