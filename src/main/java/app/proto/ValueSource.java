package app.proto;

public final class ValueSource implements SchemaView {

    @Override
    public final EnumType getSchema() {
        throw null;
    }

    @Override
    public final int getFlags() {
        throw null;
    }

    @Override
    public final boolean isLegacy() {
        throw null;
    }
}
