package s0;

/** Stands for a message of the shaded ML Kit artifact that is not in the tree; Profile reads its default instance (t). */
public final class g0_2 {
    private static final g0_2 DEFAULT_INSTANCE = new g0_2();

    public static g0_2 t() {
        return DEFAULT_INSTANCE;
    }
}
