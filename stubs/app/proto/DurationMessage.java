package app.proto;

/** Stands for an ML Kit log record (ML Kit is not served); DurationEncoder only casts its value to it. */
public final class DurationMessage {
}
