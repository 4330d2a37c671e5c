package app.model2;

/** Stands for an ML Kit log record (ML Kit is not served); EncoderConfiguratorH only casts its value to it. */
public final class OffsetFieldRecord {
}
