package app.task;

import app.event.Observable;

/**
 * Constructing this factory creates a TaskRunner but does not start it.
 */
public class TaskRunnerFactory {
    public TaskRunnerFactory(Observable observable) {
        new TaskRunner();
    }
}
