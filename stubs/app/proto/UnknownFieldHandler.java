package app.proto;

/**
 * Stands for protobuf-lite's UnknownFieldSchema (package-private in protobuf-javalite), a message's unknown fields'
 * handler, as UnknownFieldSupport makes it; MessageSchemaRegistry only hands it to the schemas it makes.
 */
public final class UnknownFieldHandler {
}
