package s0;

/**
 * Stands for the shaded protobuf-lite list type of Settings2's values field, which the tree only names (which of
 * protobuf-lite's primitive lists it is is not known); nothing is read from it.
 */
public final class v1_2 {
}
