package app.wire;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that MetricsMessage2's schema names (MetricsChecker.INSTANCE): none of the tree's verifiers fits by name or
 * structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class MetricsChecker implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new MetricsChecker();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers MetricsMessage2's enum field takes");
    }
}
