package app.proto;

public final class AllowedValuesChecker implements IntChecker {
    public static final IntChecker INSTANCE = new AllowedValuesChecker();

    @Override
    public final boolean isValid(int i) {
        if (i == 0 || i == 1 || i == 2 || i == 3) {
            return true;
        }
        return false;
    }
}
