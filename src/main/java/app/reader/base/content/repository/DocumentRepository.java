package app.reader.base.content.repository;

import app.reader.base.content.document.SyncDocument;

/**
 * Finds the library's documents of one kind by id.
 */
public interface DocumentRepository<T extends SyncDocument> {

    /** null when no such document exists. */
    T findById(Integer id);
}
