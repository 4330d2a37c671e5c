package app.wire;

public final class EnumVerifierZeroToTwo implements ValueCheck
{
    public static final ValueCheck INSTANCE;

    @Override
    public final boolean isInRange(final int n) {
        return n == 0 || n == 1 || n == 2;
    }

    static {
        INSTANCE = new EnumVerifierZeroToTwo();
    }
}
