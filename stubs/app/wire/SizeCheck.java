package app.wire;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that NamedMessage's schema names (SizeCheck.DEFAULT_CHECK): none of the tree's verifiers fits by name or
 * structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class SizeCheck implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier DEFAULT_CHECK = new SizeCheck();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers NamedMessage's enum field takes");
    }
}
