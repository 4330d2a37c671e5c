package app.proto;

/** Stands for a shaded protobuf-lite type that is not in the tree; FieldSlot only holds its owner of this type. */
public final class ya {
}
