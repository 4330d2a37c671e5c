package app.proto;

/** Stands for a shaded protobuf-lite type that is not in the tree: what SchemaView.getSchema returns; no member is called. */
public class nc {
}
