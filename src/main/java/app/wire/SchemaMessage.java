/*
 * Groups alpha, beta, gamma and delta sub-messages. dynamicMethod returns 1, an info record, a new
 * instance and the shared default for opcodes 0, 2, 3 and 5, and for opcode 4 a
 * DefaultInstanceSelector rather than a MessageOrigin.
 */
package app.wire;

public final class SchemaMessage extends GeneratedMessageBase implements MessageFactory {

    private static final SchemaMessage DEFAULT_INSTANCE;
    private int bitField0;
    private AlphaMessage alpha;
    private BetaMessage beta;
    private GammaMessage gamma;
    private DeltaMessage delta;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            }
            if (opcode == 3) {
                return new SchemaMessage();
            }
            if (opcode == 4) {
                // DefaultInstanceSelector maps 28 to SchemaMessage.getDefaultInstance(), so the
                // returned builder starts from this class's own registered default.
                return new DefaultInstanceSelector(28);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static SchemaMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        SchemaMessage instance = new SchemaMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(SchemaMessage.class, instance);
    }
}
