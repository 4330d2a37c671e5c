// Stand-in for Play services' Task (play-services-tasks is not in the build), as the ML Kit stand-ins return it: a
// result or a failure, set once; each listener runs on its executor, at once if the task is already complete.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import listener.FailureListener;

public class Task<T> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception failure;

    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            failure = e;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        return whenComplete(() -> {
            if (failure == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
    }

    public Task<T> addOnFailureListener(Executor executor, FailureListener listener) {
        return whenComplete(() -> {
            if (failure != null) {
                executor.execute(() -> listener.onFailure(failure));
            }
        });
    }

    /** The listener runs on the main thread, as Play services' TaskExecutors.MAIN_THREAD. */
    public Task<T> addOnFailureListener(FailureListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        return addOnFailureListener(main::post, listener);
    }

    private Task<T> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        r.run();
        return this;
    }
}
