package app.wire;

/**
 * Stands for protobuf-lite's MessageInfo (package-private in protobuf-javalite), under the names the tree's
 * UnsupportedMessageInfo gives its members.
 */
public interface MessageLayout {
    MessageStructure getStructure();

    int getFieldCount();

    boolean isProto3();
}
