package app.wire;

public final class NonNegativeFlagCheck implements ValueCheck {
  public static final ValueCheck ZERO_OR_ONE_CHECK = new NonNegativeFlagCheck();

  @Override
  public final boolean test(int value) {
    return value == 0 || value == 1;
  }
}
