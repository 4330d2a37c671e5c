/*
 * Holds a message with five float fields, a long and a bit field, and answers framework requests
 * through one dispatch method keyed by an integer. The static initializer builds the single
 * default instance and registers it with GeneratedMessageBase. getDefaultInstance and the n == 6
 * request both return that same object.
 */
package app.wire;

public final class ByteFlagFloatsMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final ByteFlagFloatsMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private float firstFloat_;
    private float fifthFloat_;
    private float fourthFloat_;
    private long longValue_;
    private float secondFloat_;
    private float thirdFloat_;
    private byte memoizedIsInitialized;

    public ByteFlagFloatsMessage() {
        super();
        // Starts at 2, so the n == 1 request reports a value different from the 0 or 1 that a
        // later default-branch call stores.
        this.memoizedIsInitialized = 2;
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                // A null o stores 0 and any non-null o stores 1. For example, dynamicMethod(2,
                // null, null) leaves 0 for the next n == 1 request.
                this.memoizedIsInitialized = (byte)((o == null) ? 0 : 1);
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(11);
            }
            case 5: {
                return ByteFlagFloatsMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ByteFlagFloatsMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", "", "", ""};
                return new app.wire.RawMessageInfo(ByteFlagFloatsMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }

    public static ByteFlagFloatsMessage getDefaultInstance() {
        return ByteFlagFloatsMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(ByteFlagFloatsMessage.class, DEFAULT_INSTANCE = new ByteFlagFloatsMessage());
    }
}
