package app.proto;

import app.wire.GeneratedMessageBase;

/**
 * Stands for an ML Kit protobuf message that is not in the tree, the message of its builder ListBuilder's
 * kind 1: its default instance and the numbered methods a message answers.
 */
public final class ConfigMessage extends GeneratedMessageBase {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    static {
        registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new ConfigMessage();
            case 4:
                return new ListBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
