package app.wire;

public final class ZeroValueCheck implements ValueCheck {
  public static final ValueCheck ZERO_CHECK = new ZeroValueCheck();

  @Override
  public final boolean test(int value) {
    return value == 0;
  }
}
