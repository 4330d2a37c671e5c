package app.wire;

/** Stands for protobuf-lite's ExtensionSchema (package-private in protobuf-javalite); ExtensionSchemas only names it. */
public abstract class ExtensionSchema {
}
