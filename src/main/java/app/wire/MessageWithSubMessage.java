/*
 * Holds one submessage, a map field and a bit field, answers framework requests through
 * dynamicMethod and registers its default instance when the class initializes.
 */
package app.wire;

import com.google.protobuf.MapFieldLite;

public final class MessageWithSubMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final MessageWithSubMessage DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Left null by the constructor, so no submessage instance exists until one is assigned.
     */
    private SingleSubMessage subMessage_;
    private MapFieldLite items_;

    public MessageWithSubMessage() {
        super();
        // Uses protobuf's shared empty MapFieldLite, which is immutable, so the map must be
        // replaced by a mutable copy before entries can be added.
        this.items_ = MapFieldLite.emptyMapField();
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
                return new app.wire.MessageOrigin(29);
            }
            case 5: {
                return MessageWithSubMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new MessageWithSubMessage();
            }
            case 2: {
                final Object[] array = {"", "", ""};
                return new app.wire.RawMessageInfo(MessageWithSubMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static MessageWithSubMessage getDefaultInstance() {
        return MessageWithSubMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(MessageWithSubMessage.class, DEFAULT_INSTANCE = new MessageWithSubMessage());
    }
}
