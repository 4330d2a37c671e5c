/*
 * Provides a shared enum verifier that accepts only the int 0 and rejects every other value.
 */
package app.wire;

import com.google.protobuf.Internal;

public final class ZeroValueCheck implements Internal.EnumVerifier {
  public static final Internal.EnumVerifier ZERO_CHECK = new ZeroValueCheck();

  @Override
  public final boolean isInRange(int value) {
    return value == 0;
  }
}
