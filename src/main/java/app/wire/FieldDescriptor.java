package app.wire;

public interface FieldDescriptor extends Comparable {

    int getNumber();

    boolean isRepeated();

    boolean isPacked();

    WireType getLiteType();

    MessageBuilder mergeFrom(MessageBuilder builder,
            CodedInput input);

    ConfigModel merge(ConfigModel model1, ConfigModel model2);

    KeyType getKeyType();
}
