/*
 * Holds a message extending app.proto.ExtendableMessage, with three single submessage fields, two
 * floats, a byte string and three repeated lists, plus a memo byte set by the default branch of
 * dynamicMethod. The static initializer still registers the default instance through
 * GeneratedMessageBase. The n == 3 request bundles that instance with an info array whose entries
 * include three Class references.
 */
package app.wire;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;

public final class LargeMessage extends app.proto.ExtendableMessage
{
    private static final LargeMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private SubMessageType firstSubMessage_;
    private float firstFloat_;
    private float secondFloat_;
    private OtherSubMessageType thirdSubMessage_;
    private SubMessageType secondSubMessage_;
    private byte memoizedIsInitialized;
    private Internal.ProtobufList firstList_;
    private Internal.ProtobufList secondList_;
    private ByteString enumValue_;
    private Internal.ProtobufList thirdList_;

    public LargeMessage() {
        super();
        // Starts at 2 and changes only through the default branch of dynamicMethod.
        this.memoizedIsInitialized = 2;
        // All three list fields start pointing at the one EmptyLists.EMPTY object, so they share a
        // single object at construction.
        this.firstList_ = EmptyLists.EMPTY;
        this.secondList_ = this.firstList_;
        this.enumValue_ = ByteString.EMPTY;
        this.thirdList_ = this.secondList_;
    }

    @Override
    public final Object dynamicMethod(
        final int n,
        final Object o,
        final Object o2) {
        switch (n - 1) {
            default: {
                this.memoizedIsInitialized = (byte)((o == null) ? 0 : 1);
                return null;
            }
            case 4: {
                return new app.wire.MessageOrigin(3);
            }
            case 5: {
                return LargeMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new LargeMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", FirstListItem.class, "", "", SecondListItem.class, "", "", MetricsMessage2.class, "", "", ""};
                return new app.wire.RawMessageInfo(LargeMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return this.memoizedIsInitialized;
            }
        }
    }

    public static LargeMessage getDefaultInstance() {
        return LargeMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(LargeMessage.class, DEFAULT_INSTANCE = new LargeMessage());
    }
}
