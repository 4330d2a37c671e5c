package app.collect;

/** Stands for an ML Kit log record (ML Kit is not served); ValueEncoderEight only casts its value to it. */
public final class MessageB {
}
