package app.proto;

import app.wire.ExtensionSchema;
import app.wire.MapSchema;
import app.wire.MessageLayout;

/**
 * Stands for protobuf-lite's MessageSchema (package-private in protobuf-javalite), the schema made from a message
 * type's info string: the tree's messages hold that string empty, so no schema can be made from it.
 */
public final class ReflectiveMessageCodec {
    private ReflectiveMessageCodec() {
    }

    public static MessageCodec create(MessageLayout info, InstantiatorSupport instantiator, FieldAccessor lists,
            UnknownFieldHandler unknownFields, ExtensionSchema extensions, MapSchema maps) {
        throw new UnsupportedOperationException("not known: the message schema of "
                + info.defaultInstance().getClass().getName() + " (its info string is empty)");
    }
}
