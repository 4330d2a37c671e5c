package app.codec;

/**
 * Turns one object into another, as the ML Kit result converters do.
 */
public interface Converter {
    Object convert(Object obj);
}
