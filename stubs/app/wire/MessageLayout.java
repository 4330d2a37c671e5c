package app.wire;

/**
 * Stands for protobuf-lite's MessageInfo (package-private in protobuf-javalite), under the names the tree's
 * MessageSchemaRegistry calls it by: a message type's default instance, its syntax (a number, as R8 keeps the enum:
 * 1 proto2, 2 proto3, 3 editions) and whether it is written in the message-set format.
 */
public interface MessageLayout {
    GeneratedMessageBase defaultInstance();

    int syntaxKind();

    boolean usesMessageSetFormat();
}
