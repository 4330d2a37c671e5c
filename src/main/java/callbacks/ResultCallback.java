package callbacks;

/**
 * Receives the failure of a dispatched call; MultiActionRunnable's relay kind hands it the call
 * that failed (the relay's outer object) and the error.
 */
public interface ResultCallback {
    void onError(Object call, Throwable error);
}
