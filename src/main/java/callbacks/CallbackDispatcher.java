package callbacks;

/**
 * Holder of the dispatched-call types that MultiActionRunnable's relay kind reads.
 */
public final class CallbackDispatcher {

    public static final class DispatchedCall {

        /** Forwards a call's result; outer is the call it belongs to. */
        public static final class Relay {
            public final Object outer;

            public Relay(Object outer) {
                this.outer = outer;
            }
        }
    }
}
