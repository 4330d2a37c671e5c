package app.wire;

/** Stands for protobuf-lite's ExtensionSchemaLite (package-private in protobuf-javalite); ExtensionSchemas makes one. */
public final class LiteExtensionSchema extends ExtensionSchema {
}
