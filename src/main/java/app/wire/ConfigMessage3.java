/*
 * Groups a header, version, body and footer in a message whose dynamicMethod returns a constant 1,
 * an info record holding ConfigChecker.INSTANCE, a new instance, a MessageOrigin or the shared
 * default, chosen by methodId minus one.
 */
package app.wire;

public final class ConfigMessage3 extends GeneratedMessageBase implements MessageFactory {

    private static final ConfigMessage3 DEFAULT_INSTANCE;
    private int bitField0;
    private SessionMessage header;
    private int version;
    private BodyMessage body;
    private FooterMessage footer;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ConfigChecker.INSTANCE, "", "", ""});
            }
            if (opcode == 3) {
                return new ConfigMessage3();
            }
            if (opcode == 4) {
                return new MessageOrigin(0);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static ConfigMessage3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // The final DEFAULT_INSTANCE must be assigned here exactly once, before the instance is
        // registered and before dynamicMethod can put it into an info record.
        ConfigMessage3 instance = new ConfigMessage3();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(ConfigMessage3.class, instance);
    }
}
