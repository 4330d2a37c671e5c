package app.proto;

/** Stands for an ML Kit protobuf message that is not in the tree (be); RenderConfig's schema only names its class. */
public final class be {
}
