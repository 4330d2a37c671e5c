/*
 * Carries a type reference and a scale, with bitField0 starting at zero. dynamicMethod maps
 * methodId minus one to opcodes: 0 returns 1, 2 an info record that ends with
 * TypeRefMessage.class, 3 a fresh instance, 4 a MessageOrigin and 5 the default built by the
 * static block; any other opcode returns null.
 */
package app.wire;

public final class ClassRefMessage2 extends GeneratedMessageBase implements MessageFactory {

    private static final ClassRefMessage2 DEFAULT_INSTANCE;
    private int bitField0 = 0;
    private Object typeRef;
    private float scale;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", TypeRefMessage.class});
            }
            if (opcode == 3) {
                return new ClassRefMessage2();
            }
            if (opcode == 4) {
                return new MessageOrigin(19);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static ClassRefMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ClassRefMessage2 instance = new ClassRefMessage2();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(ClassRefMessage2.class, instance);
    }
}
