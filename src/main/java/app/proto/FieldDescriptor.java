package app.proto;

import java.util.Objects;

public final class FieldDescriptor implements FieldDescriptorLite {
    public final JavaType fieldType;
    public FieldDescriptor(JavaType JavaType) {
        fieldType = JavaType;
    }

    @Override
    public final int compareTo(Object obj) {
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        Objects.requireNonNull(fieldDescriptor);
        return 0;
    }

    @Override
    public final int getNumber() {
        return 202056002;
    }

    @Override
    public final LiteType getLiteType() {
        return fieldType.liteType;
    }

    @Override
    public final JavaType getMessageType() {
        return fieldType;
    }

    @Override
    public final boolean isRepeated() {
        return true;
    }

    @Override
    public final boolean isPacked() {
        return false;
    }
}
