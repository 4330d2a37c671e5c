package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 reads its default instance. */
public final class Geometry {
    private static final Geometry DEFAULT_INSTANCE = new Geometry();

    public static Geometry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
