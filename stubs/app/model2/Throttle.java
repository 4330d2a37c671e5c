package app.model2;

/** Stands for an ML Kit log record (ML Kit is not served); ThrottleEncoder only casts its value to it. */
public final class Throttle {
}
