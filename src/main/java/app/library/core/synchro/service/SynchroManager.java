package app.library.core.synchro.service;

import app.library.core.cloud.model.SynchroRecord;
import app.library.core.cloud.service.SynchroNotifier;
import app.library.core.synchro.dao.SynchroStore;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.Date;

/**
 * Keeps items of one kind and their synchro state: stores them and records the cloud actions that
 * wait for the sync.
 */
public abstract class SynchroManager implements SynchroObserver {

    public SynchroStore store;
    public SynchroNotifier notifier;

    /** Whether the item can be in step with the cloud here. */
    public boolean isEligible(SynchroItem item) {
        return true;
    }

    public SynchroItem findById(Integer id) {
        return store.findById(id);
    }

    public void save(SynchroItem item) {
        store.save(item);
    }

    /** Gives a record its creation and modification dates when it has none. */
    public void ensureMetadata(SynchroItem item) {
        SynchroRecord record = (SynchroRecord) item;
        if (record.creationDate == null) {
            record.creationDate = new Date();
        }
        if (record.modificationDate == null) {
            record.modificationDate = record.creationDate;
        }
    }

    /** LOCAL while synchro is off; else SYNC when the item is eligible here, REMOTE when not. */
    public SynchroState computeSynchroState(SynchroItem item) {
        if (!item.isSynchroEnabled()) {
            return SynchroState.LOCAL;
        }
        return isEligible(item) ? SynchroState.SYNC : SynchroState.REMOTE;
    }

    public SynchroState getSynchroState(SynchroItem item) {
        return computeSynchroState(item);
    }

    public void setSynchroState(SynchroItem item, SynchroState state) {
        item.syncState = state;
        save(item);
    }

    /** Turns synchro on; the local step then gives the item its computed state. */
    public void setSynchro(SynchroItem item, boolean skipLocalStep) {
        item.synchroEnabled = true;
        if (skipLocalStep) {
            save(item);
        } else {
            setSynchroState(item, getSynchroState(item));
        }
    }

    /** A new item, once complete, takes its computed state and is stored. */
    public void handleCreated(SynchroItem item) {
        setSynchroState(item, getSynchroState(item));
    }

    @Override
    public void onBookCreated(SynchroItem item) {
        ensureMetadata(item);
    }

    @Override
    public void onRecordCreated(SynchroRecord record) {
        ensureMetadata(record);
    }

    /** The item is marked deleted; the action waits for the cloud sync. */
    @Override
    public void onDeleteAction(SynchroItem item, SynchroAction action) {
        item.deleted = true;
        item.action = action;
    }
}
