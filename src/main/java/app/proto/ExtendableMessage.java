/*
 * Message base that keeps extension values in an UnknownFieldSet and reads them back by
 * descriptor. The field starts as the shared UnknownFieldSet.EMPTY, and getMutableUnknownFields
 * swaps in a clone whenever the current set is flagged immutable, so code that writes must go
 * through that method rather than the field.
 */
package app.proto;

import app.wire.GeneratedMessageBase;
import app.wire.MessageFactory;
import com.google.protobuf.WireFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ExtendableMessage extends GeneratedMessageBase implements MessageFactory {
    public UnknownFieldSet unknownFields = UnknownFieldSet.EMPTY;

    public final UnknownFieldSet getMutableUnknownFields() {
        UnknownFieldSet unknownFieldSet = this.unknownFields;
        if (unknownFieldSet.immutable) {
            this.unknownFields = unknownFieldSet.clone();
        }
        return this.unknownFields;
    }

    public final Object getExtension(ExtensionDescriptorHolder extensionDescriptorHolder) {
        // The holder must name the object this message's dynamicMethod returns for code 6; the
        // test is by reference, and any other containing type gets IllegalArgumentException.
        if (extensionDescriptorHolder.containingType == ((GeneratedMessageBase) dynamicMethod(6, null, null))) {
            Object c = this.unknownFields.getField(extensionDescriptorHolder.descriptor);
            // An extension with nothing stored yields the holder's default value.
            if (c == null) {
                return extensionDescriptorHolder.defaultValue;
            }
            if (extensionDescriptorHolder.descriptor.fieldType.getJavaType() == WireFormat.JavaType.ENUM) {
                ArrayList arrayList = new ArrayList();
                for (Object obj : (List) c) {
                    FieldDescriptor fieldDescriptor = extensionDescriptorHolder.descriptor;
                    if (fieldDescriptor.fieldType.getJavaType() == WireFormat.JavaType.ENUM) {
                        Objects.requireNonNull(fieldDescriptor);
                        ((Integer) obj).intValue();
                        throw null;
                    }
                    arrayList.add(obj);
                }
                c = arrayList;
            }
            return c;
        }
        throw new IllegalArgumentException("This extension is for a different message type.  Please make sure that you are not suppressing any generics type warnings.");
    }
}
