/*
 * Callbacks that the cloud sync makes into the book library for one book: checking its folder,
 * moving it, uploading or removing its files, and deleting, acting on or flushing its annotations.
 */
package app.library.sync;

import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;

/**
 * What the cloud sync asks of the book library about one book.
 */
public interface BookSyncCallbacks {

    boolean isFolderValid(TypeMetadata key, SynchroItem item);

    void relocateBook(SynchroItem item);

    void uploadBookFiles(SynchroItem item);

    void removeCloudFiles(SynchroItem item);

    void deleteAnnotations(SynchroItem item, DeleteMode mode, boolean updateTimestamp);

    void runSynchroAction(SynchroItem item, SynchroAction action, boolean updateTimestamp);

    void flushAnnotations(SynchroItem item);
}
