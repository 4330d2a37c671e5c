package app.wire;

/** Stands for protobuf-lite's MessageLiteOrBuilder, the marker the generated messages implement. */
public interface MessageFactory {
}
