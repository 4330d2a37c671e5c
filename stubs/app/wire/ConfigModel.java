package app.wire;

/**
 * Stands for the message type that the second merge of the tree's FieldDescriptor (protobuf-lite's FieldSet
 * field descriptor) takes and returns; not in the tree, and which runtime type it is isn't known.
 */
public interface ConfigModel {
}
