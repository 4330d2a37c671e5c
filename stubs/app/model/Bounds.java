package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 reads its default instance. */
public final class Bounds {
    private static final Bounds DEFAULT_INSTANCE = new Bounds();

    public static Bounds getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
