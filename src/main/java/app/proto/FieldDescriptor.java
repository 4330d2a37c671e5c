/*
 * Extension field descriptor built around one WireFormat.FieldType, from which getLiteType derives
 * the Java type that ExtendableMessage.getExtension checks for enums. It reports itself repeated
 * and not packed, returns the fixed number 202056002, and compareTo returns 0 for any non-null
 * descriptor while null throws NullPointerException.
 */
package app.proto;

import com.google.protobuf.WireFormat;
import java.util.Objects;

public final class FieldDescriptor implements FieldDescriptorLite {
    public final WireFormat.FieldType fieldType;
    public FieldDescriptor(WireFormat.FieldType JavaType) {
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
    public final WireFormat.JavaType getLiteType() {
        return fieldType.getJavaType();
    }

    @Override
    public final WireFormat.FieldType getMessageType() {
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
