/*
 * Provides a shared enum verifier that accepts exactly the values 0 and 1 and rejects every other
 * int, such as -1 or 2.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class NonNegativeFlagCheck implements Internal.EnumVerifier {
  public static final Internal.EnumVerifier ZERO_OR_ONE_CHECK = new NonNegativeFlagCheck();

  @Override
  public final boolean isInRange(int value) {
    return value == 0 || value == 1;
  }
}
