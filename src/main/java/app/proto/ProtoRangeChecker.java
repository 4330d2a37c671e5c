package app.proto;

public final class ProtoRangeChecker implements pb {
 public static final pb INSTANCE = new ProtoRangeChecker();

 @Override
 public final boolean a(int value) {
  return value == 0 || value == 1 || value == 2 || value == 3;
 }
}
