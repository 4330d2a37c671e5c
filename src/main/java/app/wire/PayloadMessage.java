/*
 * Extends ExtendableMessage with text, three kind ints, a value whose caseNumber starts at 0, and
 * a memoized byte that starts at 2. dynamicMethod returns memoized for opcode 0, and every opcode
 * outside 0 and 2 to 5 overwrites it.
 */
package app.wire;

import app.proto.ExtendableMessage;

public final class PayloadMessage extends ExtendableMessage {

    private static final PayloadMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String text = "";
    private int kindA;
    private int kindB;
    private int kindC;
    private Object value;
    private int caseNumber = 0;
    private byte memoized = 2;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            }
            if (opcode == 3) {
                return new PayloadMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(1);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            // methodId 2, or any id outside 1 to 6, reaches here: a non-null arg0 stores 1 and a
            // null one stores 0, so a later methodId 1 returns that value instead of the initial
            // 2.
            boolean z = false;
            if (arg0 != null) {
                z = true;
            }
            memoized = z ? (byte) 1 : (byte) 0;
            return null;
        }
        return Byte.valueOf(memoized);
    }

    public static PayloadMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        PayloadMessage instance = new PayloadMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(PayloadMessage.class, instance);
    }
}
