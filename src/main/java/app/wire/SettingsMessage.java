/*
 * Holds a name, an enabled flag, a ratio, a count, a label and a ready flag, with both strings
 * starting empty. dynamicMethod maps methodId minus one to a constant 1, an info record, a new
 * instance, a MessageOrigin or the shared default, returning null for unmatched opcodes.
 */
package app.wire;

public final class SettingsMessage extends GeneratedMessageBase implements MessageFactory {

    private static final SettingsMessage DEFAULT_INSTANCE;
    private int bitField0;
    private String name = "";
    private boolean enabled;
    private float ratio;
    private int count;
    private String label = "";
    private boolean ready;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", ""});
            }
            if (opcode == 3) {
                return new SettingsMessage();
            }
            if (opcode == 4) {
                // methodId 5 builds a MessageOrigin with 13, the same number NameValueMessage
                // passes.
                return new MessageOrigin(13);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        SettingsMessage instance = new SettingsMessage();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(SettingsMessage.class, instance);
    }
}
