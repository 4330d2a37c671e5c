package app.wire;

import java.util.function.Supplier;

/**
 * Stands for the messages of the ML Kit artifact whose builder is the tree's DefaultInstanceSelector, which the tree
 * only names (ML Kit is not served): a message of one kind, answering the numbered methods a message answers with
 * a new message, its builder DefaultInstanceSelector(kind) and its registered default instance.
 */
public abstract class SelectorKindMessage extends GeneratedMessageBase {
    private final int kind;
    private final Supplier<SelectorKindMessage> maker;

    protected SelectorKindMessage(int kind, Supplier<SelectorKindMessage> maker) {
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
                return new DefaultInstanceSelector(kind);
            case 5:
                return defaultInstanceFor(getClass());
            default:
                return null;
        }
    }
}
