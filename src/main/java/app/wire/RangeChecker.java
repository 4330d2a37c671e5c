/*
 * Accepts only enum numbers 0 through 4 through a shared singleton; 5 or -1 are out of range.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class RangeChecker implements Internal.EnumVerifier {
    public static final Internal.EnumVerifier INSTANCE = new RangeChecker();

    @Override
    public final boolean isInRange(int arg) {
        return arg == 0 || arg == 1 || arg == 2 || arg == 3 || arg == 4;
    }
}
