package app.library.core.synchro.service;

import app.library.core.cloud.model.SynchroRecord;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.SynchroAction;

/**
 * Told when synchro items are created or get a delete action.
 */
public interface SynchroObserver {

    void onBookCreated(SynchroItem item);

    void onRecordCreated(SynchroRecord record);

    void onDeleteAction(SynchroItem item, SynchroAction action);
}
