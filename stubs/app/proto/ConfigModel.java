package app.proto;

/** Stands for an ML Kit protobuf message that is not in the tree; ClientMetrics only holds fields of its type. */
public final class ConfigModel {
}
