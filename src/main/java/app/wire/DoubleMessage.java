/*
 * Holds five double fields, a boolean, a string and a bit field, served to the framework through
 * dynamicMethod, with one registered default instance created when the class initializes. A memo
 * byte records the outcome of the last default-branch call, and the n == 1 request reads it back.
 */
package app.wire;

public final class DoubleMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final DoubleMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private double firstDouble_;
    private double secondDouble_;
    private double thirdDouble_;
    private boolean enabled_;
    private String name_;
    private double fourthDouble_;
    private double fifthDouble_;
    private byte memoizedIsInitialized;

    public DoubleMessage() {
        super();
        this.memoizedIsInitialized = 2;
        // The name starts empty rather than null, so a freshly built instance has a non-null name.
        this.name_ = "";
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                // Reached for n == 2, n == 7 or any value outside 1 and 3 through 6; o decides
                // whether 0 or 1 is stored.
                this.memoizedIsInitialized = (byte)((o == null) ? 0 : 1);
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(16);
            }
            case 5: {
                return DoubleMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new DoubleMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", "", "", "", ""};
                return new app.wire.RawMessageInfo(DoubleMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }

    public static DoubleMessage getDefaultInstance() {
        return DoubleMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(DoubleMessage.class, DEFAULT_INSTANCE = new DoubleMessage());
    }
}
