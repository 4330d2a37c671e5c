package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Settings2 reads its default instance. */
public final class Options {
    private static final Options DEFAULT_INSTANCE = new Options();

    public static Options getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
