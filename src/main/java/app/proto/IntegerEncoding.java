/*
 * Integer encoding options carried by ProtobufAnnotation alongside a field tag.
 */
package app.proto;

public enum IntegerEncoding {
    DEFAULT,
    SIGNED,
    FIXED
}
