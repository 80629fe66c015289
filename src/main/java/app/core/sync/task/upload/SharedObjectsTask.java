package app.core.sync.task.upload;

import app.core.sync.ObjectSync;
import app.core.sync.RevisionState;
import app.core.sync.SyncEngine;
import app.core.sync.context.SyncContext;
import app.core.sync.response.SyncResponse;
import app.reader.base.content.document.SyncDocument;
import app.sync.share.UserRevisionListener;
import app.sync.upload.RevisionSyncTask;

/**
 * Sends a contact the objects newly shared with them; the contact's revision follows the answers.
 * Stops at the first request that fails, leaving the rest queued.
 */
public class SharedObjectsTask<T extends SyncDocument, M> extends RevisionSyncTask {
    public final ObjectSync<T, M> sync;
    public final int userId;

    public SharedObjectsTask(SyncContext context, ObjectSync<T, M> sync, int userId) {
        super(context, new UserRevisionListener(context, userId));
        this.sync = sync;
        this.userId = userId;
        // start from the contact's revision as the contacts download gave it
        RevisionState state = context.revisionState;
        state.revisions.put(userId, sharedState.contactRevisions.get(userId, state.getRevision(userId)));
    }

    @Override
    public String getName() {
        return "SharedObjectsTask";
    }

    public boolean isUpdate() {
        return false;
    }

    @Override
    public void execute() throws Exception {
        SyncEngine engine = context.engine;
        for (T object : sync.repository.findShared(userId, sync.type, isUpdate())) {
            SyncResponse response = engine.requests.send(httpClient, sync.messages.from(object, userId, sync.type),
                    context.revisionState.getRevision(userId), isUpdate());
            if (!engine.handleResponse(response, listener)) {
                return;
            }
            sync.repository.markSent(object.id, userId, sync.type, isUpdate());
        }
    }
}
