package app.wire;

/**
 * Stands for what protobuf-lite's MessageInfo answers first, as the tree's UnsupportedMessageInfo names it (its body
 * throws; which runtime type it is isn't known).
 */
public interface MessageStructure {
}
