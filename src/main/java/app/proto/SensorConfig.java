/*
 * Message with int fields timeoutMillis_ and sampleCount_ and four float fields, registered with
 * GeneratedMessageBase as its default instance at class load. dynamicMethod serves the same
 * operation codes as ClientMetrics, but its builder code returns a ListBuilder with argument 2,
 * and its message info also carries StringAdapter.INSTANCE and AllowedValuesChecker.INSTANCE.
 */
package app.proto;

import app.wire.RawMessageInfo;
import app.wire.MessageFactory;
import app.wire.GeneratedMessageBase;

public final class SensorConfig
        extends GeneratedMessageBase implements MessageFactory {
    private static final SensorConfig DEFAULT_INSTANCE;
    private int timeoutMillis_ = 15000;
    private float latency_;
    private float bandwidth_;
    private float threshold_;
    private int sampleCount_;
    private int bitField0_;
    private float jitter_;

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // After the shift by one: 1 yields the byte 1, 3 message info, 4 a new message, 5 the
        // ListBuilder, 6 the default instance; 2 and any other code yield null.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ListBuilder(2);
                }
                return new SensorConfig();
            }
            Object[] objects = new Object[] {
                    "",
                    "",
                    "",
                    "",
                    "",
                    StringAdapter.INSTANCE,
                    "",
                    AllowedValuesChecker.INSTANCE,
                    ""
            };
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
        }
        return (byte) 1;
    }

    static {
        // The default instance runs the field initializers like any other, so its timeoutMillis_
        // starts at 15000.
        SensorConfig defaultInstance = new SensorConfig();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageBase.registerDefaultInstance(SensorConfig.class, defaultInstance);
    }

    public static SensorConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final float getLatency() {
        return latency_;
    }

    public final float getBandwidth() {
        return bandwidth_;
    }


    public final int getTimeoutMillis() {
        // The stored value goes through TimeoutEnum.forNumber; a result of 0 is reported as 15001
        // and any other result is returned unchanged.
        int forNumber = TimeoutEnum.forNumber(timeoutMillis_);
        if (forNumber == 0) {
            return 15001;
        }
        return forNumber;
    }
}
