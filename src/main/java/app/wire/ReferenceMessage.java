/*
 * Holds a payload object, a handler and a mode. For opcode 2, dynamicMethod builds an info record
 * whose array ends with ReferenceTarget.class and ReferenceHandler.class; opcodes 3, 4 and 5 give
 * a new instance, a MessageOrigin and the shared default.
 */
package app.wire;

public final class ReferenceMessage extends GeneratedMessageBase implements MessageFactory {

    private static final ReferenceMessage DEFAULT_INSTANCE;
    private int bitField0;
    private Object payload;
    private HandlerMessage handler;
    private int mode;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ReferenceTarget.class, ReferenceHandler.class});
            }
            if (opcode == 3) {
                return new ReferenceMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(23);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        // methodId 1 always yields a Byte of 1 here, because the Object return type boxes the cast
        // byte.
        return (byte) 1;
    }

    public static ReferenceMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ReferenceMessage instance = new ReferenceMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(ReferenceMessage.class, instance);
    }
}
