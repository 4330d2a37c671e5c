package app.collect;

/** Stands for an ML Kit log value (ML Kit is not served); Settings2 only names its type. */
public final class PlatformType {
}
