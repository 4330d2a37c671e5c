package app.proto;

import app.codec.ProtobufAnnotation;
import com.google.firebase.encoders.FieldDescriptor;

/**
 * Stands for firebase-encoders-proto's protobuf data encoder context (not public there), only the
 * field descriptors of a map entry that MapEntryEncoder writes: the key (tag 1) and the value (tag 2).
 */
public final class n0_2 {
    public static final FieldDescriptor g = FieldDescriptor.builder("key")
            .withProperty(new ProtobufAnnotation(1, IntegerEncoding.DEFAULT)).build();
    public static final FieldDescriptor h = FieldDescriptor.builder("value")
            .withProperty(new ProtobufAnnotation(2, IntegerEncoding.DEFAULT)).build();
}
