/*
 * Immutable result holding six parts copied once from a ResultBuilder.
 */
package app.model2;

public final class ScanResult {
    public final Header header;
    public final Body body;
    public final Meta meta;
    public final Payload payload;
    public final Trailer trailer;
    public final Footer footer;

    public ScanResult(final ResultBuilder builder) {
        // Each cast throws ClassCastException when a builder part has the wrong type; null parts
        // pass through as null.
        this.header = (Header) builder.header;
        this.body = (Body) builder.body;
        this.meta = (Meta) builder.meta;
        this.payload = (Payload) builder.payload;
        this.trailer = (Trailer) builder.trailer;
        this.footer = (Footer) builder.footer;
    }
}
