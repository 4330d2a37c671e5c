/*
 * Completion slot for a task; failure is volatile so waiting threads see it.
 */
package app.task;

public class TaskResult {
    public volatile Throwable failure;
}
