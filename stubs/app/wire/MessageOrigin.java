package app.wire;

/**
 * Stands for the merged protobuf-lite builders of the ML Kit artifacts these messages come from
 * (not in the tree): a message's NEW_BUILDER answer, made for the message kind it is given.
 */
public final class MessageOrigin {
    public final int kind;

    public MessageOrigin(int kind) {
        this.kind = kind;
    }
}
