/*
 * Holds a long, a float and a bit field. dynamicMethod serves creation, lookup of the registered
 * default instance, and a RawMessageInfo built around that instance.
 */
package app.wire;

public final class LongFloatMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final LongFloatMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private long longValue_;
    private float floatValue_;

    public LongFloatMessage() {
        super();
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
                return new app.wire.MessageOrigin(19);
            }
            case 5: {
                return LongFloatMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new LongFloatMessage();
            }
            case 2: {
                // Three entries are passed with the default instance to RawMessageInfo, and each n
                // == 3 call builds a new array and a new info object.
                final Object[] array = {"", "", ""};
                return new app.wire.RawMessageInfo(LongFloatMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static LongFloatMessage getDefaultInstance() {
        return LongFloatMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(LongFloatMessage.class, DEFAULT_INSTANCE = new LongFloatMessage());
    }
}
