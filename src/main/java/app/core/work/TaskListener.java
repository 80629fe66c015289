package app.core.work;

import app.core.sync.task.SyncTask;
import app.logging.Logs;

/**
 * Hears of the task of a group that failed; logs it.
 */
public class TaskListener {

    public void onTaskFailed(TaskGroup group, SyncTask task, Exception e) {
        Logs.broadcast.warnWithThrowable(e, "%s: %s failed", group.name, task.getName());
    }
}
