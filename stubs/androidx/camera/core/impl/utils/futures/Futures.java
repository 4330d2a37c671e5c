// Stand-in for CameraX (androidx.camera), a device/camera library that Maven Central does not serve: only the
// members this tree calls, with plain bodies that let the project's code run. There is no real camera here.
package androidx.camera.core.impl.utils.futures;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class Futures {
    /** Hands the input on unchanged. */
    public static final Function a = input -> input;

    /**
     * When the source future is done, the completer gets the function of its value, or its failure.
     * Cancelling the completer's future cancels the source only when propagateCancellation is set.
     */
    public static void a(boolean propagateCancellation, ListenableFuture source, Function function,
            CallbackToFutureAdapter.Completer completer, Executor executor) {
        source.addListener(() -> {
            try {
                completer.set(function.apply(source.get()));
            } catch (CancellationException e) {
                completer.setCancelled();
            } catch (ExecutionException e) {
                completer.setException(e.getCause());
            } catch (Exception e) {
                completer.setException(e);
            }
        }, executor);
        if (propagateCancellation) {
            completer.addCancellationListener(() -> source.cancel(true), executor);
        }
    }
}
