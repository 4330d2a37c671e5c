/*
 * Carries state, stateOverride and flags as byte strings starting at ByteString.EMPTY, a message
 * string, a detail and a memoized byte starting at 2. dynamicMethod returns memoized for opcode 0,
 * and for opcode 1 or any opcode outside 0 to 5 it sets memoized and returns null.
 */
package app.wire;

import com.google.protobuf.ByteString;

public final class StatusMessage extends GeneratedMessageBase implements MessageFactory {

    private static final StatusMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ByteString state = ByteString.EMPTY;
    private ByteString stateOverride = ByteString.EMPTY;
    private ByteString flags = ByteString.EMPTY;
    private String message = "";
    private StatusDetail detail;
    private byte memoized = 2;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", ""});
            }
            if (opcode == 3) {
                return new StatusMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(24);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            // For example, methodId 2 with a null arg0 stores 0, so the next methodId 1 returns 0;
            // a non-null arg0 stores 1 instead.
            memoized = arg0 == null ? (byte) 0 : (byte) 1;
            return null;
        }
        return Byte.valueOf(memoized);
    }

    public static StatusMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        StatusMessage instance = new StatusMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(StatusMessage.class, instance);
    }
}
