package app.library.core.cloud.model;

import app.library.core.synchro.model.SynchroItem;

import java.util.Date;

/**
 * A stored sync item with its creation and modification dates.
 */
public class SynchroRecord extends SynchroItem {
    public Date creationDate;
    public Date modificationDate;

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }
}
