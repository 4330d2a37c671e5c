package app.wire;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that ConfigMessage3's schema names (ConfigChecker.INSTANCE): none of the tree's verifiers fits by name or
 * structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class ConfigChecker implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new ConfigChecker();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers ConfigMessage3's enum field takes");
    }
}
