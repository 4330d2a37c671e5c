package app.collect;

/** Stands for an ML Kit log record (ML Kit is not served); MessageEncoder5 only casts its value to it. */
public final class ErrorDetails {
}
