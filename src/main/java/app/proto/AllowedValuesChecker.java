/*
 * Enum verifier that accepts exactly 0, 1, 2 and 3; negative numbers and anything from 4 upward
 * are rejected.
 */
package app.proto;

import com.google.protobuf.Internal;

public final class AllowedValuesChecker implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new AllowedValuesChecker();

    @Override
    public final boolean isInRange(int i) {
        if (i == 0 || i == 1 || i == 2 || i == 3) {
            return true;
        }
        return false;
    }
}
