package app.proto;

import app.wire.ExtensionSchema;

/**
 * Stands for protobuf-lite's MessageSetSchema (package-private in protobuf-javalite): the schema of a message in
 * the message-set format, made of its unknown-field and extension schemas and default instance; nothing reads or
 * writes through it here.
 */
public final class MessageSetCodec implements MessageCodec {
    public final UnknownFieldHandler unknownFields;
    public final ExtensionSchema extensions;
    public final Object defaultInstance;

    public MessageSetCodec(UnknownFieldHandler unknownFields, ExtensionSchema extensions, Object defaultInstance) {
        this.unknownFields = unknownFields;
        this.extensions = extensions;
        this.defaultInstance = defaultInstance;
    }
}
