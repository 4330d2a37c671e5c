package s0;

/** Stands for a message of the shaded ML Kit artifact that is not in the tree; Profile and Settings2 reads its default instance (t). */
public final class i0_2 {
    private static final i0_2 DEFAULT_INSTANCE = new i0_2();

    public static i0_2 t() {
        return DEFAULT_INSTANCE;
    }
}
