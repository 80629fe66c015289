package app.core.sync;

import android.util.SparseIntArray;

/**
 * The sync revision known for each user (the account and its contacts), the smallest event limit
 * the server gave, and whether events are to be queued.
 */
public class RevisionState {
    public final SparseIntArray revisions = new SparseIntArray();
    public int eventLimit = Integer.MAX_VALUE;
    public boolean queueEvents;

    /** 0 for a user not seen yet. */
    public int getRevision(int userId) {
        return revisions.get(userId);
    }
}
