package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 reads its default instance. */
public final class Range {
    private static final Range DEFAULT_INSTANCE = new Range();

    public static Range getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
