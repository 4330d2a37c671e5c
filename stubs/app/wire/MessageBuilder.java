package app.wire;

/** Stands for protobuf-lite's MessageLite.Builder, the marker AbstractMessageBuilder implements. */
public interface MessageBuilder {
}
