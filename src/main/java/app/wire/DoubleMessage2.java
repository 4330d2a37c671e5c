/*
 * Pairs a double score with a StringTripleMessage model. dynamicMethod returns a constant 1, an
 * info record, a new instance and the shared default for opcodes 0, 2, 3 and 5, and a
 * DefaultInstanceSelector for opcode 4.
 */
package app.wire;

public final class DoubleMessage2 extends GeneratedMessageBase implements MessageFactory {

    private static final DoubleMessage2 DEFAULT_INSTANCE;
    private double score;
    private StringTripleMessage model;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            }
            if (opcode == 3) {
                return new DoubleMessage2();
            }
            if (opcode == 4) {
                // 20 selects DoubleMessage2.getDefaultInstance(), so the returned builder starts
                // from this class's own registered default.
                return new DefaultInstanceSelector(20);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static DoubleMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DoubleMessage2 instance = new DoubleMessage2();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(DoubleMessage2.class, instance);
    }
}
