/*
 * Minimal message holding one float and a bit field. Requests are dispatched on n - 1 in
 * dynamicMethod, and a shared default instance is registered when the class loads.
 */
package app.wire;

public final class FloatMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final FloatMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private float value_;

    public FloatMessage() {
        super();
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                // Any n outside 1 and 3 through 6, such as 2, is ignored and yields null.
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(10);
            }
            case 5: {
                return FloatMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new FloatMessage();
            }
            case 2: {
                final Object[] array = {"", ""};
                return new app.wire.RawMessageInfo(FloatMessage.DEFAULT_INSTANCE, "", array);
            }
            // Always answers 1, because this class keeps no memo byte, so the n == 1 result never
            // changes.
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static FloatMessage getDefaultInstance() {
        return FloatMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(FloatMessage.class, DEFAULT_INSTANCE = new FloatMessage());
    }
}
