package event;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background task queue. MainService, the scan, the migration and the screens post
 * tasks here; task.TaskRunner, started once MainService has loaded, runs them one at a time.
 * Tasks posted earlier wait in the queue. busyCount counts the scans and thumbnail loads under
 * way: the runner holds back while it is above zero.
 */
public final class EventBus {
    public interface Task {
        void doWork();
    }

    private static final EventBus instance = new EventBus();

    public final LinkedBlockingQueue<Task> tasks = new LinkedBlockingQueue<>();
    public final AtomicInteger busyCount = new AtomicInteger();

    public static EventBus getInstance() {
        return instance;
    }

    public void post(Task task) {
        tasks.offer(task);
    }
}
