package app.core.data;

import app.library.core.db.Database;

/**
 * The sync's part of the app's database (tables contact and shared_object), and its event queue.
 */
public class SyncDatabase {

    /**
     * The events kept back while revisions are out of step, at most limit of them.
     */
    public static class EventQueue {
        public int limit;

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }

    public final Database database;
    public final EventQueue eventQueue = new EventQueue();

    public SyncDatabase(Database database) {
        this.database = database;
    }
}
