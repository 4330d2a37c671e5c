package app.bundle;

/**
 * Stands for the builder of an ML Kit log record (ML Kit is not served) that the tree's ServiceBundle is made from:
 * the four values it reads.
 */
public final class BundleBuilder {
    public Object session;
    public Object device;
    public Object network;
    public Object os;
}
