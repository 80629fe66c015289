package app.library.core.cloud.model;

import app.reader.base.storage.model.StoredFile;

import com.hw.cookie.synchro.model.SynchroState;

/**
 * A stored file as the library sees it: with the synchro flag and state of its document.
 */
public class CloudFileEntry extends StoredFile {

    public boolean synchroEnabled = true;
    public SynchroState syncState = SynchroState.LOCAL;

    public boolean isSynchroEnabled() {
        return synchroEnabled;
    }

    public SynchroState getSyncState() {
        return syncState;
    }
}
