package app.core.sync.task.upload;

import app.core.sync.ObjectSync;
import app.core.sync.context.SyncContext;
import app.reader.base.content.document.SyncDocument;

/**
 * Sends a contact the shared objects that changed after they were sent.
 */
public class SharedObjectsUpdateTask<T extends SyncDocument, M> extends SharedObjectsTask<T, M> {

    public SharedObjectsUpdateTask(SyncContext context, ObjectSync<T, M> sync, int userId) {
        super(context, sync, userId);
    }

    @Override
    public String getName() {
        return "SharedObjectsUpdateTask";
    }

    @Override
    public boolean isUpdate() {
        return true;
    }
}
