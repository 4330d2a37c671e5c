package app.proto;

/** Stands for protobuf-lite's Schema (package-private in protobuf-javalite), a message type's reader and writer; MessageSchemaRegistry only names it. */
public interface MessageCodec {
}
