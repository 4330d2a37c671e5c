package app.proto;

/** Stands for an ML Kit log record (ML Kit is not served); ProtoEncoderConfigC only casts its value to it. */
public final class ThreeFieldRecord {
}
