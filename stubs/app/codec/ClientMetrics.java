package app.codec;

/** Stands for an ML Kit log record (ML Kit is not served); ProtobufEncoderConfig5 only casts its value to it. */
public final class ClientMetrics {
}
