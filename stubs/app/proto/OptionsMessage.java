package app.proto;

import app.wire.GeneratedMessageBase;

/**
 * Stands for an ML Kit protobuf message that is not in the tree, the message of its builder ListBuilder's
 * any kind but 1 and 2 (here 0): its default instance and the numbered methods a message answers.
 */
public final class OptionsMessage extends GeneratedMessageBase {
    private static final OptionsMessage DEFAULT_INSTANCE = new OptionsMessage();

    static {
        registerDefaultInstance(OptionsMessage.class, DEFAULT_INSTANCE);
    }

    public static OptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new OptionsMessage();
            case 4:
                return new ListBuilder(0);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
