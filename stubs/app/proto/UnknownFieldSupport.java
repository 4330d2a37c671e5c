package app.proto;

/**
 * Stands for protobuf-lite's SchemaUtil (package-private in protobuf-javalite), as MessageSchemaRegistry reads it:
 * the full runtime's message base class and unknown-field schemas (null: only the lite runtime is here) and the lite
 * runtime's unknown-field schema.
 */
public final class UnknownFieldSupport {
    public static final Class generatedMessageClass = fullRuntimeClass("com.google.protobuf.GeneratedMessageV3");
    public static final UnknownFieldHandler liteUnknownFields = new UnknownFieldHandler();
    public static final UnknownFieldHandler fullUnknownFields = null;
    public static final UnknownFieldHandler otherSyntaxUnknownFields = null;

    private UnknownFieldSupport() {
    }

    private static Class fullRuntimeClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }
}
