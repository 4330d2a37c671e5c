package app.wire;

public final class UnsupportedMessageInfo implements app.wire.MessageLayout
{
    @Override
    public final app.wire.MessageStructure getStructure() {
        throw null;
    }

    @Override
    public final int getFieldCount() {
        throw null;
    }

    @Override
    public final boolean isProto3() {
        throw null;
    }
}
