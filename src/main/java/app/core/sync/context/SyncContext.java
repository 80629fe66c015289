package app.core.sync.context;

import app.core.data.SyncDatabase;
import app.core.data.share.ShareService;
import app.core.sync.ObjectSync;
import app.core.sync.RevisionState;
import app.core.sync.SyncEngine;
import app.core.sync.SyncListener;
import app.core.sync.message.AnnotationMessage;
import app.core.sync.task.SyncTask;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.util.network.MnoHttpClient;

/**
 * What the tasks of one sync run work with: the engine and its stores, the account, the listener,
 * and the state that the tasks hand on to each other.
 */
public class SyncContext {
    public final SyncEngine engine;
    public final ShareService shareService;
    public final ObjectSync<Annotation, AnnotationMessage> annotationSync;
    public final RevisionState revisionState;
    public final SyncDatabase database;
    public final EndUserSubscription account;
    public final SyncListener listener;
    public final SyncTask.SharedState sharedState = new SyncTask.SharedState();
    /** The revision each task worked at, by task id; a run starts from the revisions the engine knows. */
    public final RevisionState taskResults = new RevisionState();
    public final MnoHttpClient httpClient = MnoHttpClient.getInstance();

    public SyncContext(SyncEngine engine, EndUserSubscription account, SyncListener listener) {
        this.engine = engine;
        shareService = engine.shareService;
        annotationSync = engine.annotationSync;
        revisionState = engine.revisionState;
        for (int i = 0; i < revisionState.revisions.size(); i++) {
            taskResults.revisions.put(revisionState.revisions.keyAt(i), revisionState.revisions.valueAt(i));
        }
        database = engine.database;
        this.account = account;
        this.listener = listener;
        // the engine's requests go out for this run's account
        engine.account = account;
    }
}
