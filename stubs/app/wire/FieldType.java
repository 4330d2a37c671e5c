package app.wire;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that ConfigMessage2's schema names (FieldType.DEFAULT_TYPE): none of the tree's verifiers fits by name or
 * structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class FieldType implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier DEFAULT_TYPE = new FieldType();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers ConfigMessage2's enum field takes");
    }
}
