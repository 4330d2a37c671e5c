/*
 * Stores a key, value, weight and code, with both strings starting empty rather than null.
 * dynamicMethod answers opcode 0 with 1, 2 with an info record, 3 with a new instance, 4 with a
 * MessageOrigin and 5 with the default from the static block.
 */
package app.wire;

public final class NameValueMessage extends GeneratedMessageBase implements MessageFactory {

    private static final NameValueMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String key = "";
    private String value = "";
    private float weight;
    private int code;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        // After subtracting one, the highest id answered is 6, which returns the default; methodId
        // 2, and 7 or more, return null.
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            }
            if (opcode == 3) {
                return new NameValueMessage();
            }
            if (opcode == 4) {
                return new MessageOrigin(13);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static NameValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        NameValueMessage instance = new NameValueMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(NameValueMessage.class, instance);
    }
}
