package app.proto;

/**
 * Stands for protobuf-lite's Utf8.UnpairedSurrogateException (package-private in protobuf-javalite): a lone
 * surrogate at index of a char sequence of the given length.
 */
public final class BadSurrogateException extends IllegalArgumentException {
    public BadSurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
