package app.wire;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that SessionMessage's schema names (EnumRef.ENUM_VERIFIER): none of the tree's verifiers fits by name or
 * structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class EnumRef implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier ENUM_VERIFIER = new EnumRef();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers SessionMessage's enum field takes");
    }
}
