package task;

import android.util.Log;

import event.EventBus;

/**
 * Runs the tasks of EventBus one after another, waiting while a scan or a thumbnail load is
 * under way. A failing task is logged and the next one runs.
 */
public class TaskRunner extends Thread {
    public TaskRunner() {
        super("TaskRunner");
        setDaemon(true);
    }

    @Override
    public void run() {
        EventBus bus = EventBus.getInstance();
        while (true) {
            EventBus.Task task;
            try {
                task = bus.tasks.take();
                while (bus.busyCount.get() > 0) {
                    Thread.sleep(100L);
                }
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.doWork();
            } catch (Exception e) {
                Log.w("TaskRunner", "task " + task + " failed", e);
            }
        }
    }
}
