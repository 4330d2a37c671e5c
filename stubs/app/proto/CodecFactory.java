package app.proto;

/** Stands for protobuf-lite's SchemaFactory (package-private in protobuf-javalite); MessageSchemaRegistry only names it. */
public interface CodecFactory {
}
