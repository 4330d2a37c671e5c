package b1;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task (not served), as the ML Kit stand-in returns it: already
 * complete with its result or its failure. b is addOnSuccessListener(executor, listener), a is
 * addOnFailureListener(listener), whose listener runs on the main thread, as Play services' does.
 */
public class p {
    public final Object result;
    public final Exception failure;

    public p(Object result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public p b(Executor executor, d_2 listener) {
        if (failure == null) {
            executor.execute(() -> listener.onSuccess(result));
        }
        return this;
    }

    public p a(c_2 listener) {
        if (failure != null) {
            g_2.a.execute(() -> listener.onFailure(failure));
        }
        return this;
    }
}
