/*
 * Holds a title, a level that starts at 1 and a weight. dynamicMethod returns 1 for opcode 0, an
 * info record for 2, a new instance for 3, a MessageOrigin for 4, the shared default for 5 and
 * null otherwise.
 */
package app.wire;

public final class LabelMessage extends GeneratedMessageBase implements MessageFactory {

    private static final LabelMessage DEFAULT_INSTANCE;
    private int bitField0;
    /**
     * New instances, the default included, start with an empty title rather than null.
     */
    private String title = "";
    private int level = 1;
    private float weight;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            }
            if (opcode == 3) {
                return new LabelMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(4);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static LabelMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        LabelMessage instance = new LabelMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(LabelMessage.class, instance);
    }
}
