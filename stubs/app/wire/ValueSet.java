package app.wire;

/**
 * Stands for the protobuf-lite value type of OptionalFlagMessage's repeated or map field, which the tree only names
 * (which of protobuf-lite's list or map types it is is not known); nothing is read from it.
 */
public final class ValueSet {
}
