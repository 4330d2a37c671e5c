package app.proto;

import app.wire.GeneratedMessageBase;

/**
 * Stands for an ML Kit protobuf message that is not in the tree, as its builder NameBuilder builds it: its default
 * instance (s), its name (u) and label (t), and the numbered methods a message answers.
 */
public final class n_2 extends GeneratedMessageBase {
    private static final n_2 DEFAULT_INSTANCE = new n_2();

    static {
        registerDefaultInstance(n_2.class, DEFAULT_INSTANCE);
    }

    private String name = "";
    private String label = "";

    public static n_2 s() {
        return DEFAULT_INSTANCE;
    }

    public static void u(n_2 message, String name) {
        message.name = name;
    }

    public static void t(n_2 message, String label) {
        message.label = label;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new n_2();
            case 4:
                return new NameBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
