/*
 * Message with four optional ConfigModel parts, each marked present by its own bit in bitField0.
 * The static setters take the target message, reject a null value with NullPointerException before
 * changing anything, store the value and OR in its bit, so no bit is ever cleared here. The
 * default instance is created before the static block registers it with GeneratedMessageBase, and
 * dynamicMethod hands out that instance, new messages, builders or message info by operation code.
 */
package app.proto;

import app.wire.RawMessageInfo;
import app.wire.MessageFactory;
import app.wire.GeneratedMessageBase;
import java.util.Objects;

public final class ClientMetrics extends GeneratedMessageBase implements MessageFactory {
    private static final ClientMetrics DEFAULT_INSTANCE = new ClientMetrics();
    private ConfigModel osInfo_;
    private ConfigModel sessionInfo_;
    private ConfigModel networkInfo_;
    private int bitField0;
    private ConfigModel deviceInfo_;

    static {
        GeneratedMessageBase.registerDefaultInstance(ClientMetrics.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Codes are shifted down by one: 1 yields the byte 1, 3 message info, 4 a new empty
        // message, 5 a CoreConfigBuilder, 6 the default instance, and 2 or any other code yields
        // null.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 == 2) {
                Object[] objects = {"", "", "", "", ""};
                return new RawMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        objects);
            } else if (i2 == 3) {
                return new ClientMetrics();
            } else {
                if (i2 == 4) {
                    return new CoreConfigBuilder(null);
                }
                if (i2 != 5) {
                    return null;
                }
                return DEFAULT_INSTANCE;
            }
        } else {
            return (byte) 1;
        }
    }

    public static CoreConfigBuilder newBuilder() {
        return (CoreConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ClientMetrics getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setSessionInfo(ClientMetrics clientMetrics, ConfigModel configModel) {
        Objects.requireNonNull(configModel);
        clientMetrics.sessionInfo_ = configModel;
        // Bits are session 1, device 2, network 4 and os 8; setting session and then os leaves
        // bitField0 at 9.
        clientMetrics.bitField0 |= 1;
    }

    public static void setDeviceInfo(ClientMetrics clientMetrics, ConfigModel configModel) {
        Objects.requireNonNull(configModel);
        clientMetrics.deviceInfo_ = configModel;
        clientMetrics.bitField0 |= 2;
    }

    public static void setNetworkInfo(ClientMetrics clientMetrics, ConfigModel configModel) {
        Objects.requireNonNull(configModel);
        clientMetrics.networkInfo_ = configModel;
        clientMetrics.bitField0 |= 4;
    }

    public static void setOsInfo(ClientMetrics clientMetrics, ConfigModel configModel) {
        Objects.requireNonNull(configModel);
        clientMetrics.osInfo_ = configModel;
        clientMetrics.bitField0 |= 8;
    }
}
