/*
 * Holds an int, two repeated lists and a bit field. dynamicMethod answers framework requests, and
 * its n == 3 info array names ItemType.class among its entries. The default instance is built and
 * registered in the static initializer.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class RepeatedUdMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final RepeatedUdMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int intValue_;
    private Internal.ProtobufList items_;
    private Internal.ProtobufList otherItems_;

    public RepeatedUdMessage() {
        super();
        this.items_ = EmptyLists.EMPTY;
        // Both lists start on one shared EmptyLists.EMPTY object, so nothing is allocated per
        // instance for them at construction.
        this.otherItems_ = this.items_;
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
                // MessageOrigin receives 25, the same number StringEnumMessage passes.
                return new app.wire.MessageOrigin(25);
            }
            case 5: {
                return RepeatedUdMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new RepeatedUdMessage();
            }
            case 2: {
                final Object[] array = {"", "", ItemType.class, "", ""};
                return new app.wire.RawMessageInfo(RepeatedUdMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static RepeatedUdMessage getDefaultInstance() {
        return RepeatedUdMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(RepeatedUdMessage.class, DEFAULT_INSTANCE = new RepeatedUdMessage());
    }
}
