package app.core.work;

import app.core.sync.task.SyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks run one after the other; the first that fails is reported to the listeners and ends the group.
 */
public class TaskGroup {
    public final String name;
    public final List<SyncTask> tasks = new ArrayList<>();
    public final List<TaskListener> listeners = new ArrayList<>();

    public TaskGroup(String name) {
        this.name = name;
    }

    public void run() {
        for (SyncTask task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                for (TaskListener listener : listeners) {
                    listener.onTaskFailed(this, task, e);
                }
                return;
            }
        }
    }
}
