package app.wire;

import java.util.function.Supplier;

/**
 * Stands for the messages of the ML Kit artifact whose builder is the tree's DefaultInstanceSelector, which the tree
 * only names (ML Kit is not served): a message of one kind, answering as SelectedMessage does but with its builder
 * DefaultInstanceSelector(kind).
 */
public abstract class SelectorKindMessage extends SelectedMessage {
    protected SelectorKindMessage(int kind, Supplier<SelectorKindMessage> maker) {
        super(kind, maker::get);
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 5 ? new DefaultInstanceSelector(kind) : super.dynamicMethod(method, arg0, arg1);
    }
}
