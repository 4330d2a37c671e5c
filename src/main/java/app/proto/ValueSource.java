/*
 * Final SchemaView implementation overriding getSchema, getFlags and isLegacy, with no fields of
 * its own.
 */
package app.proto;

public final class ValueSource implements SchemaView {

    @Override
    public final nc getSchema() {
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
