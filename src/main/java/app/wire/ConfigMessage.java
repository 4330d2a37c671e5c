/*
 * Carries a configuration message whose constructor fills in non-zero defaults for its float
 * ratios and int counts. The default instance built in the static initializer and every n == 4
 * copy therefore start from those values rather than zero. Requests go through dynamicMethod,
 * where the n == 1 request always answers 1 and calls outside 1 and 3 through 6 return null
 * without touching any state.
 */
package app.wire;

public final class ConfigMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final ConfigMessage DEFAULT_INSTANCE;
    private float minFraction_;
    private int bitField0_;
    private float keepRatio_;
    private float midFraction_;
    private int maxCount_;
    private boolean verbose_;
    private float dropRatio_;
    private int depth_;
    private int minCount_;
    private int retryCount_;
    private float jitterRatio_;
    private boolean enabled_;

    public ConfigMessage() {
        super();
        // The two booleans and the bit field are not set here, so they keep false and 0.
        this.minFraction_ = 0.05f;
        this.midFraction_ = 0.5f;
        this.minCount_ = 10;
        this.maxCount_ = 200;
        this.keepRatio_ = 0.8f;
        this.depth_ = 4;
        this.retryCount_ = 10;
        this.dropRatio_ = 0.2f;
        this.jitterRatio_ = 0.1f;
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(21);
            }
            case 5: {
                return ConfigMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new ConfigMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", "", "", "", "", "", "", "", ""};
                return new app.wire.RawMessageInfo(ConfigMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static ConfigMessage getDefaultInstance() {
        return ConfigMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE = new ConfigMessage());
    }
}
