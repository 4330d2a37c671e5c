/*
 * Protobuf lite enum verifier that accepts only the numbers 0, 1, 2 and 3; every other value is
 * out of range.
 */
package app.proto;

import com.google.protobuf.Internal;

public final class ProtoRangeChecker implements Internal.EnumVerifier {
 public static final Internal.EnumVerifier INSTANCE = new ProtoRangeChecker();

 @Override
 public final boolean isInRange(int value) {
  return value == 0 || value == 1 || value == 2 || value == 3;
 }
}
