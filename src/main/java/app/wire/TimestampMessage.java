/*
 * Holds seconds and nanos as longs plus a reserved int. dynamicMethod answers opcode 0 with 1, 2
 * with an info record, 3 with a new instance, 4 with a MessageOrigin and 5 with the default built
 * once in the static block; other opcodes return null.
 */
package app.wire;

public final class TimestampMessage extends GeneratedMessageBase implements MessageFactory {

    private static final TimestampMessage DEFAULT_INSTANCE;
    private int bitField0;
    private long seconds;
    private long nanos;
    private int reserved;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            }
            // Each call returns a brand-new instance, separate from DEFAULT_INSTANCE.
            if (opcode == 3) {
                return new TimestampMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(14);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static TimestampMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        TimestampMessage instance = new TimestampMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(TimestampMessage.class, instance);
    }
}
