package app.proto;

import com.google.protobuf.WireFormat;

/**
 * Stands for protobuf-lite's FieldSet.FieldDescriptorLite (FieldSet is package-private in protobuf-javalite): what an
 * extension field tells of itself, under the names FieldDescriptor gives them (its wire type as getMessageType).
 */
public interface FieldDescriptorLite extends Comparable {
    int getNumber();

    WireFormat.JavaType getLiteType();

    WireFormat.FieldType getMessageType();

    boolean isRepeated();

    boolean isPacked();
}
