/*
 * Holds a byte string, two longs and a repeated list, with dynamicMethod serving framework
 * requests and a default instance registered at class load. Its n == 5 request builds a
 * DefaultInstanceSelector with 23. The n == 3 info array carries ItemRecord.class after its string
 * entries.
 */
package app.wire;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;

public final class LongMessage extends app.wire.GeneratedMessageBase implements app.wire.MessageFactory
{
    private static final LongMessage DEFAULT_INSTANCE;
    private ByteString enumValue_;
    private long firstLong_;
    private long secondLong_;
    private Internal.ProtobufList items_;

    public LongMessage() {
        super();
        // Both reference fields start on shared empty objects, ByteString.EMPTY and
        // EmptyLists.EMPTY, so a newly built instance holds no null in either.
        this.enumValue_ = ByteString.EMPTY;
        this.items_ = EmptyLists.EMPTY;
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
                return new app.wire.DefaultInstanceSelector(23);
            }
            case 5: {
                return LongMessage.DEFAULT_INSTANCE;
            }
            case 3: {
                return new LongMessage();
            }
            case 2: {
                final Object[] array = {"", "", "", "", ItemRecord.class};
                return new app.wire.RawMessageInfo(LongMessage.DEFAULT_INSTANCE, "", array);
            }
            case 0: {
                return (byte) 1;
            }
        }
    }

    public static LongMessage getDefaultInstance() {
        return LongMessage.DEFAULT_INSTANCE;
    }

    static {
        app.wire.GeneratedMessageBase.registerDefaultInstance(LongMessage.class, DEFAULT_INSTANCE = new LongMessage());
    }
}
