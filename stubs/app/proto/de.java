package app.proto;

/**
 * Stands for an ML Kit protobuf message that is not in the tree (de), RenderConfig's transform: its default
 * instance (w), which RenderConfig answers while no transform is set.
 */
public final class de {
    private static final de DEFAULT_INSTANCE = new de();

    public static de w() {
        return DEFAULT_INSTANCE;
    }
}
