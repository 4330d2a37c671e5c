package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 reads its default instance. */
public final class Palette {
    private static final Palette DEFAULT_INSTANCE = new Palette();

    public static Palette getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
