/*
 * Wraps a delegate whose type depends on the constructor: an int mode builds a CompletableResult
 * directly or one level down, an Object is used as given, and the no-argument form holds a
 * Logging. Each method casts the delegate to the type it expects.
 */
package app.ads;

import persistence.EventStore;
import synchronization.SynchronizationGuard;
import tasks.CompletableResult;

public class Statement implements SynchronizationGuard.CriticalSection {
    public static volatile Statement instance;
    public final Object delegate;

    /**
     * Mode 1 wraps a fresh CompletableResult; any other mode wraps a mode-1 Statement, giving two
     * levels.
     */
    public Statement(int mode) {
        if (mode != 1) {
            this.delegate = new Statement(1);
            return;
        }
        this.delegate = new CompletableResult<>();
    }

    /**
     * Valid only on an instance built with a mode other than 1: it reaches through the inner
     * Statement and completes the result with null.
     */
    public void complete() {
        ((CompletableResult) ((Statement) this.delegate).delegate).setResult(null);
    }

    /**
     * Valid only on a mode-1 instance; the completed flag is read under the result's own lock so a
     * completion from another thread is seen.
     */
    public boolean isCompleted() {
        CompletableResult result = (CompletableResult) this.delegate;
        synchronized (result.lock) {
            return result.completed;
        }
    }

    public Statement(Object obj) {
        this.delegate = obj;
    }

    public Statement() {
        this.delegate = new Logging();
    }

    /**
     * Requires the Object constructor with an EventStore; runs its cleanUp as the critical section
     * and returns its result.
     */
    @Override
    public Object execute() {
        return ((EventStore) this.delegate).cleanUp();
    }
}
