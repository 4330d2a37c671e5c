package app.model2;

/**
 * Holds the parts that a {@link ScanResult} is built from.
 */

public final class ResultBuilder {
    /**
     * The fields are untyped, and ScanResult casts each one to its own type, failing on a
     * mismatch.
     */
    public Object header;
    public Object body;
    public Object meta;
    public Object payload;
    public Object trailer;
    public Object footer;

    public ResultBuilder() {
    }
}
