package app.proto;

/**
 * Stands for the list interface of ML Kit's shaded protobuf-lite that the tree's BooleanList implements (wc; in
 * protobuf-lite, Internal.BooleanList): the copy calls and implements none of its own members.
 */
public interface wc {
}
