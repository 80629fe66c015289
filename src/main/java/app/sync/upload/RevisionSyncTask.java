package app.sync.upload;

import app.core.sync.SyncEngine;
import app.core.sync.context.SyncContext;
import app.core.sync.task.SyncTask;

/**
 * A sync task whose server answers go to its response listener while it runs.
 */
public abstract class RevisionSyncTask extends SyncTask {
    public final SyncEngine.ResponseListener responseListener;

    protected RevisionSyncTask(SyncContext services, SyncEngine.ResponseListener responseListener) {
        super(services);
        this.responseListener = responseListener;
    }

    @Override
    public void run() throws Exception {
        context.engine.responseListener = responseListener;
        try {
            execute();
        } finally {
            context.engine.responseListener = null;
        }
    }
}
