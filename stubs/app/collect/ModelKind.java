package app.collect;

/** Stands for an ML Kit log value (ML Kit is not served); ModelInfo only names its type. */
public final class ModelKind {
}
