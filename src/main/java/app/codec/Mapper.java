package app.codec;

/**
 * Maps one object to another, as the ML Kit result mappers do.
 */
public interface Mapper {
    Object map(Object obj);
}
