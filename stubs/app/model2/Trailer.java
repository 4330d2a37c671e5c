package app.model2;

/** Stands for an ML Kit log value (ML Kit is not served); ScanResult only names its type. */
public final class Trailer {
}
