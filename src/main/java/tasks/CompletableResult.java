package tasks;

/**
 * A result that is set once from outside; completed and result are read under lock.
 */
public class CompletableResult<T> {
    public final Object lock = new Object();
    public boolean completed;
    public T result;

    public void setResult(T result) {
        synchronized (lock) {
            this.result = result;
            this.completed = true;
        }
    }
}
