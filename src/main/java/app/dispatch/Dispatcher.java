/*
 * Context node that adapts continuations and dispatches them; its nested companion singleton
 * serves as the TypeKey for resolving a Dispatcher.
 */
package app.dispatch;

import kotlin.coroutines.Continuation;

public interface Dispatcher extends TypeResolver.Node {
    static int initialValue() {
        return 0;
    }

    int INITIAL = initialValue();

    <T> Continuation<T> adapt(Continuation<? super T> action);

    void dispatch(Continuation<?> action);

    final class DispatcherCompanion implements TypeResolver.TypeKey<Dispatcher> {
        public static final DispatcherCompanion INSTANCE
                = new DispatcherCompanion();
    }
}
