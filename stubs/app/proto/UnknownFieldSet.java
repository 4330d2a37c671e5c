/*
 * Keeps extension values in an unordered HashMap, so no field order is kept, unlike FieldSet,
 * which keeps them sorted by descriptor.
 */
package app.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.google.protobuf.WireFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for protobuf-lite's FieldSet (package-private in protobuf-javalite), an extendable message's extension
 * values by field: EMPTY is shared and immutable, a clone is a modifiable copy; sizeField is FieldSet's
 * computeElementSize, one field element's size on the wire with its tag.
 */
public final class UnknownFieldSet {
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet(new HashMap(), true);

    private final Map fields;
    public boolean immutable;

    private UnknownFieldSet(Map fields, boolean immutable) {
        this.fields = fields;
        this.immutable = immutable;
    }

    public Object getField(FieldDescriptor descriptor) {
        // Returns the stored value as it is, while FieldSet's getField unwraps a LazyField into
        // the message it holds.
        return fields.get(descriptor);
    }

    @Override
    public UnknownFieldSet clone() {
        return new UnknownFieldSet(new HashMap(fields), false);
    }

    public static int sizeField(WireFormat.FieldType type, int number, Object value) {
        int tagSize = CodedOutputStream.computeTagSize(number);
        if (type == WireFormat.FieldType.GROUP) {
            tagSize *= 2;
        }
        return tagSize + sizeNoTag(type, value);
    }

    private static int sizeNoTag(WireFormat.FieldType type, Object value) {
        switch (type) {
            case DOUBLE:
                return CodedOutputStream.computeDoubleSizeNoTag((Double) value);
            case FLOAT:
                return CodedOutputStream.computeFloatSizeNoTag((Float) value);
            case INT64:
                return CodedOutputStream.computeInt64SizeNoTag((Long) value);
            case UINT64:
                return CodedOutputStream.computeUInt64SizeNoTag((Long) value);
            case INT32:
                return CodedOutputStream.computeInt32SizeNoTag((Integer) value);
            case FIXED64:
                return CodedOutputStream.computeFixed64SizeNoTag((Long) value);
            case FIXED32:
                return CodedOutputStream.computeFixed32SizeNoTag((Integer) value);
            case BOOL:
                return CodedOutputStream.computeBoolSizeNoTag((Boolean) value);
            case GROUP:
                return ((MessageLite) value).getSerializedSize();
            case MESSAGE:
                // A LazyField value fails this cast, while FieldSet sizes it with
                // computeLazyFieldSizeNoTag.
                return CodedOutputStream.computeMessageSizeNoTag((MessageLite) value);
            case STRING:
                return value instanceof ByteString ? CodedOutputStream.computeBytesSizeNoTag((ByteString) value)
                        : CodedOutputStream.computeStringSizeNoTag((String) value);
            case BYTES:
                return value instanceof ByteString ? CodedOutputStream.computeBytesSizeNoTag((ByteString) value)
                        : CodedOutputStream.computeByteArraySizeNoTag((byte[]) value);
            case UINT32:
                return CodedOutputStream.computeUInt32SizeNoTag((Integer) value);
            case SFIXED32:
                return CodedOutputStream.computeSFixed32SizeNoTag((Integer) value);
            case SFIXED64:
                return CodedOutputStream.computeSFixed64SizeNoTag((Long) value);
            case SINT32:
                return CodedOutputStream.computeSInt32SizeNoTag((Integer) value);
            case SINT64:
                return CodedOutputStream.computeSInt64SizeNoTag((Long) value);
            case ENUM:
                return CodedOutputStream.computeEnumSizeNoTag(value instanceof Internal.EnumLite
                        ? ((Internal.EnumLite) value).getNumber() : (Integer) value);
            default:
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
        }
    }
}
