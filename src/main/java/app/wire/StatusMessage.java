package app.wire;

public final class StatusMessage extends GeneratedMessageBase implements MessageFactory {

    private static final StatusMessage DEFAULT_INSTANCE;
    private int bitField0;
    private AbstractValue state = AbstractValue.EMPTY;
    private AbstractValue stateOverride = AbstractValue.EMPTY;
    private AbstractValue flags = AbstractValue.EMPTY;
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
