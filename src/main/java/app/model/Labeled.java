package app.model;

/**
 * Something that has a label for messages; AdUtils.appendLabel appends it.
 */
public interface Labeled {
    String label();
}
