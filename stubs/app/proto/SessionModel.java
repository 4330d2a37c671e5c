package app.proto;

/** Stands for an ML Kit log value (ML Kit is not served); ServiceBundle only holds one of this type. */
public final class SessionModel {
}
