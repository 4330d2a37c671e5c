/*
 * Message holding a repeated list of ScaleConfig entries, grown through addScale. dynamicMethod
 * answers the base class by index as the other config messages do, with ScaleConfig.class included
 * in its schema info.
 */
package config;

import app.wire.EmptyLists;
import app.wire.RawMessageInfo;
import app.wire.GeneratedMessageBase;
import com.google.protobuf.Internal;
import app.wire.MessageFactory;

public final class ScaleList extends GeneratedMessageBase implements MessageFactory {
    private static final ScaleList DEFAULT_INSTANCE = new ScaleList();
    private Internal.ProtobufList scales;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ScaleConfig.class});
            case 3:
                return new ScaleList();
            case 4:
                return new ScaleListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScaleListBuilder newBuilder() {
        return (ScaleListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ScaleList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * An unmodifiable list is first replaced by a modifiable copy, with capacity 10 when empty and
     * double the size otherwise, so a list of 4 entries becomes a copy with capacity 8. Later adds
     * reuse that copy until it is replaced again.
     */
    public static void addScale(ScaleList instance, ScaleConfig value) {
        Internal.ProtobufList list = instance.scales;
        if (!list.isModifiable()) {
            int size = list.size();
            int newCapacity;
            if (size == 0) {
                newCapacity = 10;
            } else {
                newCapacity = size + size;
            }
            instance.scales = list.mutableCopyWithCapacity(newCapacity);
        }
        instance.scales.add(value);
    }

    /**
     * Starts with the shared EmptyLists.EMPTY list.
     */
    public ScaleList() {
        this.scales = EmptyLists.EMPTY;
    }

    static {
        GeneratedMessageBase.registerDefaultInstance(ScaleList.class, DEFAULT_INSTANCE);
    }
}
