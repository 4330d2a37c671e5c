/*
 * Wraps a Runnable with an int priority; running it delegates to the wrapped task and does nothing
 * when that task is null.
 */
package app.ads;

import android.os.Build;

import androidx.annotation.RequiresApi;

public class PrioritizedTask implements Runnable, Comparable {
    public int priority;
    public Runnable task;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int compareTo(Object o) {
        // The arguments are swapped, so in ascending order a task with priority 5 sorts before one
        // with priority 1; equal priorities compare as 0.
        return Integer.compare(((PrioritizedTask)o).priority, priority);
    }

    public PrioritizedTask()
    {

    }

    public PrioritizedTask(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null)
        {
            task.run();
        }


    }


}
