// Stand-in for ML Kit's ExecutorSelector (not served): the executor a client asked for, else ML Kit's own background
// thread.
package com.google.mlkit.common.sdkinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorSelector {
    private static final ExecutorService DEFAULT = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mlkit-worker");
        t.setDaemon(true);
        return t;
    });

    public Executor getExecutor(Executor requested) {
        return requested != null ? requested : DEFAULT;
    }
}
