/*
 * Counts hits and misses against a limit that starts at 100 in every new instance, including the
 * default built by the static block. For opcode 2, dynamicMethod returns an info record carrying
 * RangeChecker.INSTANCE, which accepts only the values 0 through 4.
 */
package app.wire;

public final class CounterMessage extends GeneratedMessageBase implements MessageFactory {

    private static final CounterMessage DEFAULT_INSTANCE;
    private int bitField0;
    private int hits;
    private int misses;
    private int limit = 100;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", RangeChecker.INSTANCE, "", ""});
            }
            if (opcode == 3) {
                return new CounterMessage();
            }
            if (opcode == 4) {
                // methodId 5 lands here, since 5 minus 1 is 4, and each call yields a new
                // MessageOrigin.
                return new MessageOrigin(3);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static CounterMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        CounterMessage instance = new CounterMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(CounterMessage.class, instance);
    }
}
