package app.model;

/** Stands for an ML Kit protobuf message that is not in the tree; Contact reads its default instance. */
public final class Address {
    private static final Address DEFAULT_INSTANCE = new Address();

    public static Address getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
