/*
 * Holds three strings, a cached untyped value and a bit field. Requests arrive through
 * dynamicMethod, and one default instance is created and registered during class initialization.
 */
package app.wire;

public final class StringTripleMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final StringTripleMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private Object cachedValue_;
    private String firstString_;
    private String secondString_;
    private String thirdString_;

    public StringTripleMessage() {
        super();
        // Resets the bit field and gives all three strings an empty value, while cachedValue_ is
        // left null.
        this.bitField0_ = 0;
        this.firstString_ = "";
        this.secondString_ = "";
        this.thirdString_ = "";
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                // Requests outside n = 1 and 3 through 6 return null and change nothing.
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(27);
            }
            case 5: {
                return StringTripleMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new StringTripleMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", ""};
                return new app.wire.RawMessageInfo(StringTripleMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                // n == 1 always answers 1 because no memo is kept.
                return (byte) 1;
            }
        }
    }

    public static StringTripleMessage getDefaultInstance() {
        return StringTripleMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(StringTripleMessage.class, DEFAULT_INSTANCE = new StringTripleMessage());
    }
}
