package app.collect;

/** Stands for an ML Kit log value (ML Kit is not served); EventConfig only names its type. */
public final class ClientConfig {
}
