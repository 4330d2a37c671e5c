package callback;

/**
 * Receives the ids that NewImageActivity's loader thread finds, on that thread, and its end; the
 * thread stops early once the receiver reports itself cancelled.
 */
public interface LoadCallback {
    void onImageLoaded(int imageId);

    void onLoadFinished();

    boolean isCancelled();
}
