package app.library.core.books.dao;

import app.library.core.books.model.DisplayOptions;

/**
 * The display options of books.
 */
public interface DisplayOptionsDao {

    /** Inserts new options (giving them an id) or replaces the row of stored ones. */
    void save(DisplayOptions options);
}
