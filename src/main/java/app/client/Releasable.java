package app.client;

/**
 * Something whose resources can be released.
 */
public interface Releasable {
    /**
     * Implementations decide what is freed and whether repeated calls are allowed.
     */
    public void release();
}
