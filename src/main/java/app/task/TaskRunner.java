/*
 * Worker that drains a queue of TaskResult entries and runs each through runSafely, which stores
 * any thrown Throwable in the task and then signals completion. Completion wakes threads waiting
 * on the task's monitor and, when pendingCount drops to zero, threads waiting on the runner
 * itself.
 */
package app.task;

import org.greenrobot.eventbus.Logger;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class TaskRunner implements Runnable,
        Handler.Callback {
    public final BlockingQueue<TaskResult> queue;
    public static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public int pendingCount;

    public TaskRunner() {
        queue = new LinkedBlockingQueue<>();
    }

    public final void runSafely(TaskResult task) {
        System.currentTimeMillis();
        try {
            // No task body is present; a NullPointerException is recorded as the failure
            throw null;
        } catch (Throwable t) {
            // The failure is stored before notifyCompletion runs, so a thread woken on the task
            // already sees it.
            task.failure = t;
            System.currentTimeMillis();
        } finally {
            notifyCompletion(task);
        }
    }

    public final void notifyCompletion(TaskResult task) {
        synchronized (task) {
            task.notifyAll();
        }
        synchronized (this) {
            pendingCount--;
            if (pendingCount == 0) {
                notifyAll();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as unhandled, leaving it to the Handler's own
        // handleMessage.
        return false;
    }

    @Override
    public void run() {
        try {
            while (true) {
                TaskResult task = queue.poll(1,
                        TimeUnit.SECONDS);
                if (null == task) {
                    synchronized (this) {
                        // The second poll runs under the runner's lock, so code that enqueues
                        // while holding that lock cannot add a task between the empty check and
                        // the exit.
                        if (null == (task = (queue.poll()))) {
                            return;
                        }
                    }
                }
                runSafely(task);
            }
        } catch (InterruptedException iex) {
            Thread thread = Thread.currentThread();
            Logger.Default.get().log(Level.WARNING, thread.getName() + " was interruppted", iex);
        }
    }
}
