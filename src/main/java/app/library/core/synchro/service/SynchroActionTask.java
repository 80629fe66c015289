/*
 * Applies one cloud action to each item of a collection and saves each item through the manager;
 * for a delete action, onDeleteAction sets the item's fields instead of the plain assignment.
 */
package app.library.core.synchro.service;

import app.library.core.cloud.model.SynchroRecord;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Collection;
import java.util.Date;

/**
 * Records a cloud action on every item and stores it; a delete action goes through the manager's
 * onDeleteAction.
 */
public class SynchroActionTask implements Runnable {

    public final SynchroManager manager;
    public final Collection<? extends SynchroItem> items;
    public final SynchroAction action;
    public final boolean updateTimestamp;

    public SynchroActionTask(SynchroManager manager, Collection<? extends SynchroItem> items, SynchroAction action,
                             boolean updateTimestamp) {
        this.manager = manager;
        this.items = items;
        this.action = action;
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    public void run() {
        for (SynchroItem item : items) {
            // The test depends only on action, so every item takes the same branch; a non-null
            // delete mode marks a delete action.
            if (SynchroAction.getDeleteMode(action) != null) {
                manager.onDeleteAction(item, action);
            } else {
                item.action = action;
            }
            // With updateTimestamp set, every item must be a SynchroRecord, or the cast throws
            // ClassCastException.
            if (updateTimestamp) {
                ((SynchroRecord) item).modificationDate = new Date();
            }
            // The save comes after the action and date are set, so both are stored with it.
            manager.save(item);
        }
    }
}
