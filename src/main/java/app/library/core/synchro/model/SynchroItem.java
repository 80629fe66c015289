package app.library.core.synchro.model;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

/**
 * Anything the sync managers keep in step with the cloud: its ids, revision and sync state.
 */
public class SynchroItem {
    public Integer id;
    public int uuid;
    public Revision revision;
    public SynchroState syncState = SynchroState.LOCAL;
    public boolean synchroEnabled = true;
    /** marked deleted, waiting for the cloud sync */
    public boolean deleted;
    /** the cloud action waiting for the sync */
    public SynchroAction action = SynchroAction.NOP;

    public int getUuid() {
        return uuid;
    }

    public SynchroState getSyncState() {
        return syncState;
    }

    public boolean isSynchroEnabled() {
        return synchroEnabled;
    }
}
