package app.wire;

/**
 * Stands for protobuf-lite's ListFieldSchema (package-private in protobuf-javalite), under the names the tree's
 * RepeatedFieldMerger gives its members: merging and freezing a message's repeated field at a field offset.
 */
public abstract class RepeatedFieldMergerBase {
    public abstract void mergeList(Object message, Object other, long offset);

    public abstract void makeImmutableList(Object message, long offset);
}
