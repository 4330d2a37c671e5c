/*
 * Constructing the factory with an EventBus also constructs a TaskRunner.
 */
package app.task;

import org.greenrobot.eventbus.EventBus;

public class TaskRunnerFactory {
    public TaskRunnerFactory(EventBus observable) {
        new TaskRunner();
    }
}
