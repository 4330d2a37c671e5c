package app.proto;

import app.wire.GeneratedMessageBase;

/**
 * Stands for protobuf-lite's GeneratedMessageLite.GeneratedExtension as ExtendableMessage reads it: the message type
 * it extends, its field and the value it has when unset.
 */
public final class ExtensionDescriptorHolder {
    public final GeneratedMessageBase containingType;
    public final FieldDescriptor descriptor;
    public final Object defaultValue;

    public ExtensionDescriptorHolder(GeneratedMessageBase containingType, FieldDescriptor descriptor,
            Object defaultValue) {
        this.containingType = containingType;
        this.descriptor = descriptor;
        this.defaultValue = defaultValue;
    }
}
