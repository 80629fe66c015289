package app.library.core.synchro.dao;

import app.library.core.synchro.model.SynchroItem;

/**
 * Where a synchro manager keeps its items.
 */
public interface SynchroStore {

    SynchroItem findById(Integer id);

    /** Inserts a new item (giving it an id) or updates a stored one. */
    void save(SynchroItem item);

    void delete(SynchroItem item);
}
