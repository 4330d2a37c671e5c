package app.proto;

import com.google.protobuf.Internal;

/**
 * Stands for the protobuf enum verifier that SensorConfig's schema names (StringAdapter.INSTANCE): none of the tree's
 * verifiers fits by name or structure and ML Kit is not served, so which numbers its enum takes is not known.
 */
public final class StringAdapter implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new StringAdapter();

    @Override
    public final boolean isInRange(int number) {
        throw new UnsupportedOperationException("not known: which numbers SensorConfig's enum field takes");
    }
}
