package app.ads;

/**
 * The marker type of StatementWrapper's constructor that leaves its target unset.
 */
public final class InitMarker {
}
