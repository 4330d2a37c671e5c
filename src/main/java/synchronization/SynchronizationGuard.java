package synchronization;

/**
 * Runs work under the transport store's lock; the work is given as a CriticalSection.
 */
public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }
}
