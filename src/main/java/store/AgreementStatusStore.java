package store;

/**
 * The enum-number helper that the build tool left behind for the app's int-valued enums: an enum constant is stored as
 * its ordinal + 1, {@link #values(int)} gives the n values of an enum and each accessor turns a value back into its
 * ordinal. The callers use it under several method names; they all mean the same.
 */
public final class AgreementStatusStore {
    private AgreementStatusStore() {
    }

    /** The values 1..n of an enum with n constants. */
    public static int[] values(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] valuesOf(int n) {
        return values(n);
    }

    /** The ordinal of an enum value. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static int ordinalOf(int value) {
        return ordinal(value);
    }

    public static int toIndex(int value) {
        return ordinal(value);
    }

    public static int indexOf(int value) {
        return ordinal(value);
    }

    public static int getKind(int value) {
        return ordinal(value);
    }

    public static int getCode(int value) {
        return ordinal(value);
    }

    public static int resolveCode(int value) {
        return ordinal(value);
    }

    public static int statusOf(int value) {
        return ordinal(value);
    }

    public static int groupModeIndex(int value) {
        return ordinal(value);
    }

    public static int getDateMode(int value) {
        return ordinal(value);
    }
}
