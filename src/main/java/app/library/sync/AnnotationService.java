/*
 * Manages the sync of annotations kept in an AnnotationDao, and each method casts store back to
 * reach the DAO's queries and transaction helper. Deleting removes rows at once. applyCloudAction
 * instead records the action through SynchroActionTask and stamps each modification date in one
 * transaction.
 */
package app.library.sync;

import app.library.core.books.dao.AnnotationDao;
import app.library.core.synchro.model.SynchroItem;
import app.library.core.synchro.service.SynchroActionTask;
import app.library.core.synchro.service.SynchroManager;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Collection;
import java.util.List;

/**
 * The synchro manager of annotations.
 */
public class AnnotationService extends SynchroManager {

    public AnnotationService(AnnotationDao dao) {
        // The store must stay an AnnotationDao, since every method below casts it back.
        store = dao;
    }

    public List<Annotation> getAnnotations(BookInfos book) {
        return ((AnnotationDao) store).findByBook(book.id);
    }

    /** The book's latest annotation with display options for that reader SDK, or null. */
    public Annotation getLastDisplayOption(BookInfos book, ReaderSDK sdk) {
        return ((AnnotationDao) store).findLastDisplayOption(book.id, sdk);
    }

    /** Removes the annotation here; WITH_DEPS also removes its display options. */
    public void deleteAnnotation(SynchroItem item, DeleteMode mode, boolean updateTimestamp) {
        Annotation annotation = (Annotation) item;
        // Display options are removed only for WITH_DEPS, and only when the annotation points at a
        // display_options row; otherwise only the annotation itself goes.
        if (mode == DeleteMode.WITH_DEPS && annotation.displayOptionsId != null) {
            ((AnnotationDao) store).database.executeUpdate("display_options",
                    "DELETE FROM display_options WHERE id = ?", annotation.displayOptionsId);
        }
        // The annotation row goes after its display options, as a separate statement with no
        // transaction opened here.
        removeAnnotation(annotation);
    }

    public void removeAnnotation(SynchroItem annotation) {
        store.delete(annotation);
    }

    /** Records the cloud action on the annotations, in one transaction. */
    public void applyCloudAction(Collection<? extends SynchroItem> annotations, SynchroAction action) {
        ((AnnotationDao) store).execute(new SynchroActionTask(this, annotations, action, true));
    }

    /**
     * Saves each annotation through save inside one transaction.
     */
    public void saveAll(List<Annotation> annotations) {
        ((AnnotationDao) store).execute(() -> annotations.forEach(this::save));
    }
}
