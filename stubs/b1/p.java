package b1;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task (not served), as the ML Kit stand-in returns it: already
 * complete with its result. b is addOnSuccessListener(executor, listener), a is
 * addOnFailureListener(listener), which a successful task never calls.
 */
public class p {
    public final Object result;

    public p(Object result) {
        this.result = result;
    }

    public p b(Executor executor, d_2 listener) {
        executor.execute(() -> listener.onSuccess(result));
        return this;
    }

    public p a(c_2 listener) {
        return this;
    }
}
