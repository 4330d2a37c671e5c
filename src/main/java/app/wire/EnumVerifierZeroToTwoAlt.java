/*
 * Same check as the zero-to-two verifier, in its own singleton class: isInRange is true only for
 * 0, 1 or 2.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class EnumVerifierZeroToTwoAlt implements Internal.EnumVerifier
{
    public static final Internal.EnumVerifier INSTANCE;

    @Override
    public final boolean isInRange(final int n) {
        return n == 0 || n == 1 || n == 2;
    }

    static {
        INSTANCE = new EnumVerifierZeroToTwoAlt();
    }
}
