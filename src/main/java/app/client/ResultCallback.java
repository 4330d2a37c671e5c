package app.client;

import androidx.annotation.NonNull;

/**
 * <p>Callback that receives a {@link Result}.</p>
 *
 * @param <R> The type of the result.
 */
public interface ResultCallback<R extends Result> {
    /**
     * The result is never null, per the annotation; R fixes the exact result type.
     */
    void onResult(@NonNull R result);
}
