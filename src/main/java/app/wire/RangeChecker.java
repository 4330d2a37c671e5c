package app.wire;

public final class RangeChecker implements ValueCheck {
    public static final ValueCheck INSTANCE = new RangeChecker();

    @Override
    public final boolean isInRange(int arg) {
        return arg == 0 || arg == 1 || arg == 2 || arg == 3 || arg == 4;
    }
}
