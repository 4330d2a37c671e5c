/*
 * Records a count, a unit and a minimum and maximum value. dynamicMethod returns a constant 1 for
 * opcode 0, an info record carrying MetricsChecker.INSTANCE for 2, a new instance for 3, a
 * MessageOrigin for 4, the default for 5 and null otherwise.
 */
package app.wire;

public final class MetricsMessage2 extends GeneratedMessageBase implements MessageFactory {

    private static final MetricsMessage2 DEFAULT_INSTANCE;
    private int bitField0;
    private int count;
    private String unit = "";
    private float minValue;
    private float maxValue;

    @Override
    public final Object dynamicMethod(int methodId, Object arg0, Object arg1) {
        int opcode = methodId - 1;
        if (opcode != 0) {
            if (opcode == 2) {
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", MetricsChecker.INSTANCE, "", "", ""});
            }
            if (opcode == 3) {
                return new MetricsMessage2();
            }
            if (opcode == 4) {
                return new MessageOrigin(15);
            }
            if (opcode == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
        return (byte) 1;
    }

    public static MetricsMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        // The static block runs once when the class initializes, so every getDefaultInstance call
        // returns this same object.
        MetricsMessage2 instance = new MetricsMessage2();
        DEFAULT_INSTANCE = instance;
        registerDefaultInstance(MetricsMessage2.class, instance);
    }
}
