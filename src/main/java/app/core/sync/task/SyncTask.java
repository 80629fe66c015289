package app.core.sync.task;

import android.util.SparseIntArray;

import app.core.sync.RevisionState;
import app.core.sync.SyncListener;
import app.core.sync.context.SyncContext;

import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.util.network.MnoHttpClient;

import java.util.List;

/**
 * One step of a sync run, working for the run's account.
 */
public abstract class SyncTask {

    /**
     * What the tasks of one run hand on to each other.
     */
    public static class SharedState {
        /** The downloaded contacts; null when the download failed. */
        public List<GroupMember> members;
        /** Each contact's revision, by contact uuid. */
        public SparseIntArray contactRevisions;
    }

    public final SyncContext context;
    public final SyncListener listener;
    public final SharedState sharedState;
    public final RevisionState taskResults;
    public final MnoHttpClient httpClient;
    /** The account the task works for. */
    public final int taskId;

    protected SyncTask(SyncContext context) {
        this.context = context;
        listener = context.listener;
        sharedState = context.sharedState;
        taskResults = context.taskResults;
        httpClient = context.httpClient;
        taskId = context.account.getAccountUuid();
    }

    public abstract String getName();

    public abstract void execute() throws Exception;

    public void run() throws Exception {
        execute();
    }
}
