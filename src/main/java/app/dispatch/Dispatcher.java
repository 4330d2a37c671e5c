package app.dispatch;

/**
 * A TypeResolver node that adapts and dispatches actions. DispatcherCompanion.INSTANCE is its
 * lookup key.
 */
public interface Dispatcher extends TypeResolver.Node {
    static int initialValue() {
        return 0;
    }

    int INITIAL = initialValue();

    <T> Action<T> adapt(Action<? super T> action);

    void dispatch(Action<?> action);

    final class DispatcherCompanion implements TypeResolver.TypeKey<Dispatcher> {
        public static final DispatcherCompanion INSTANCE
                = new DispatcherCompanion();
    }
}
