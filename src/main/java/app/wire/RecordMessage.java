/*
 * Bundles header, meta, extra, tail, group, flag, index and trailer values in a message whose
 * dynamicMethod returns 1, an info record, a new instance, a MessageOrigin or the shared default
 * for opcodes 0, 2, 3, 4 and 5, and null otherwise.
 */
package app.wire;

public final class RecordMessage extends GeneratedMessageBase implements MessageFactory {

    private static final RecordMessage DEFAULT_INSTANCE;
    private int bitField0;
    private HeaderInfo header;
    private TypedRecord meta;
    private ExtraInfo extra;
    private TailInfo tail;
    private BaseBuilder group;
    private boolean flag;
    private IndexInfo index;
    private TrailerInfo trailer;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", "", ""});
            }
            if (opcode == 3) {
                return new RecordMessage();
            }
            if (opcode == 4) {
                // Opcode 4, reached by methodId 5, returns a fresh MessageOrigin built with 28
                // rather than a shared object.
                return new MessageOrigin(28);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static RecordMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        RecordMessage instance = new RecordMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(RecordMessage.class, instance);
    }
}
