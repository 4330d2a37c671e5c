package app.model2;

/** Stands for an ML Kit log record (ML Kit is not served); EncoderConfiguratorE only casts its value to it. */
public final class QuadFieldRecord {
}
