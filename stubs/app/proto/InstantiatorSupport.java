package app.proto;

/**
 * Stands for protobuf-lite's NewInstanceSchemas (package-private in protobuf-javalite): the lite runtime's way of
 * making a message's new instance, which MessageSchemaRegistry hands to the schemas it makes, and the full runtime's
 * (null: only the lite runtime is here).
 */
public final class InstantiatorSupport {
    public static final InstantiatorSupport LITE = new InstantiatorSupport();
    public static final InstantiatorSupport FULL = null;

    private InstantiatorSupport() {
    }
}
