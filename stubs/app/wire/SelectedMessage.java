package app.wire;

import java.util.function.Supplier;

/**
 * Stands for the messages of the ML Kit artifact whose builder is the tree's MessageInfoSelector, which the tree
 * only names (ML Kit is not served): a message of one kind, answering the numbered methods a message answers with
 * a new message, its builder MessageInfoSelector(kind) and its registered default instance.
 */
public abstract class SelectedMessage extends GeneratedMessageBase {
    protected final int kind;
    private final Supplier<SelectedMessage> maker;

    protected SelectedMessage(int kind, Supplier<SelectedMessage> maker) {
        this.kind = kind;
        this.maker = maker;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return maker.get();
            case 4:
                return new MessageInfoSelector(kind);
            case 5:
                return defaultInstanceFor(getClass());
            default:
                return null;
        }
    }
}
