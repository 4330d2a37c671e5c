/*
 * Holds a map of choices and a kind stored as bytes, starting from MapFieldLite.emptyMapField()
 * and ByteString.EMPTY rather than null. dynamicMethod returns a constant 1, an info record, a new
 * instance, a MessageOrigin or the shared default for opcodes 0, 2, 3, 4 and 5, and null for
 * others.
 */
package app.wire;

import com.google.protobuf.MapFieldLite;
import com.google.protobuf.ByteString;

public final class OptionMessage extends GeneratedMessageBase implements MessageFactory {

    private static final OptionMessage DEFAULT_INSTANCE;
    private int bitField0;
    private MapFieldLite choices = MapFieldLite.emptyMapField();
    private ByteString kind = ByteString.EMPTY;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            }
            if (opcode == 3) {
                return new OptionMessage();
            }
            if (opcode == 4) {
                // methodId 5 yields a new MessageOrigin built with 18 on every call.
                return new MessageOrigin(18);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static OptionMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        OptionMessage instance = new OptionMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(OptionMessage.class, instance);
    }
}
