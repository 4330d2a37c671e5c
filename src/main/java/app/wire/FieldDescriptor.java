/*
 * Describes a field's number, repetition, packing and wire types, and lets it merge builders and
 * config models; it extends the raw Comparable.
 */
package app.wire;

import com.google.protobuf.WireFormat;

public interface FieldDescriptor extends Comparable {

    int getNumber();

    boolean isRepeated();

    boolean isPacked();

    WireFormat.JavaType getLiteType();

    MessageBuilder mergeFrom(MessageBuilder builder,
            MessageFactory input);

    ConfigModel merge(ConfigModel model1, ConfigModel model2);

    WireFormat.FieldType getKeyType();
}
