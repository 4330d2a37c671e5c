/*
 * Sets up a shared thread pool sized from the processor count, with a priority queue for waiting
 * tasks and threads named from a counter held by the instance. The constructor also hands the pool
 * one task at once, so creating an instance starts a worker thread.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AsyncExecutor {
    public static volatile AsyncExecutor instance;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition;
    public final AtomicLong threadCounter;
    public final ThreadPoolExecutor executor;

    public AsyncExecutor() {
        new Handler(Looper.getMainLooper());
        this.condition = this.lock.newCondition();
        this.threadCounter = new AtomicLong();
        // Core size is the processor count plus one, and the maximum is twice that plus one; with
        // 4 processors this gives 5 core threads and 11 maximum threads.
        int coreCount = Runtime.getRuntime().availableProcessors() + 1;
        // The queue is unbounded, so ThreadPoolExecutor queues extra work rather than growing past
        // the core size, and queued tasks must be comparable with one another for the priority
        // order.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        this.executor = new ThreadPoolExecutor(coreCount, coreCount * 2 + 1, 30L, timeUnit, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Each new thread takes the next counter value, so names run ya-executor-0,
                // ya-executor-1 and so on in creation order.
                thread.setName(AdUtils.newBuilder("ya-executor-").append(AsyncExecutor.this.threadCounter.getAndIncrement()).toString());
                return thread;
            }
        }) {
            @Override
            public void beforeExecute(Thread thread, Runnable runnable) {
            }

            @Override
            public void afterExecute(Runnable runnable, Throwable th) {
            }
        };
        this.executor.execute(new PrioritizedTask());
    }
}
