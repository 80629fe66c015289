/*
 * Adapts the generic synchronization manager to books: each SynchroItem or SynchroRecord it
 * receives is cast to BookInfos, so callers must pass book instances or a ClassCastException
 * follows. Book-level events first run the inherited handling and then cascade to the book's
 * annotations through annotationService, or to its files through notifier. The finder methods
 * query the document table directly, so dao must be a BookDaoImpl for them to work. Upload queues
 * the files in the book's data directory plus the book file itself, and removal deletes the local
 * book file and the local copies of its synced storage entries.
 */
package app.library.sync;

import app.library.core.books.dao.BookDao;
import app.library.core.books.dao.BookDaoImpl;
import app.library.core.books.dao.DisplayOptionsDao;
import app.library.core.books.dao.DisplayOptionsDaoImpl;
import app.library.core.cloud.model.CloudFileEntry;
import app.library.core.cloud.model.CurrentAccount;
import app.library.core.cloud.model.SynchroRecord;
import app.library.core.synchro.dao.AbstractSynchroDao;
import app.library.core.synchro.dao.BaseDao;
import app.library.core.synchro.model.SynchroAnnotation;
import app.library.core.synchro.model.SynchroDocument;
import app.library.core.synchro.model.SynchroItem;
import app.library.core.synchro.service.SetSynchroStateTask;
import app.library.core.synchro.service.SynchroManager;
import app.library.core.synchro.service.SynchroObserver;
import app.library.core.synchro.util.CoverUtils;
import app.platform.storage.paths.StoragePaths;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.utils.lang.io.FileUtils;
import common.utils.lang.text.Strings;
import logging.core.Logger;

public class BookSyncManager extends SynchroManager implements BookSyncCallbacks, SynchroObserver {

    /**
     * Casts below to BookDaoImpl and AbstractSynchroDao fail unless the injected instance is of
     * those types.
     */
    public BookDao dao;
    public DisplayOptionsDao displayOptionsDao;
    public AnnotationService annotationService;

    @Override
    public boolean isEligible(SynchroItem item) {
        // Eligibility depends only on the book's own synchronizable flag.
        return ((BookInfos) item).isSynchronizable();
    }

    @Override
    public void setSynchro(SynchroItem item, boolean skipLocalStep) {
        BookInfos book = (BookInfos) item;
        super.setSynchro(book, skipLocalStep);
        // The state is read after super.setSynchro has run; when the local step is skipped and the
        // book is not REMOTE, its local files are deleted.
        if (skipLocalStep && book.getSyncState() != SynchroState.REMOTE) {
            removeCloudFiles(book);
        }
    }

    @Override
    public void onBookCreated(SynchroItem item) {
        BookInfos book = (BookInfos) item;
        super.onBookCreated(book);
        // handleCreated runs after the inherited creation handling; onRecordCreated uses the same
        // order.
        handleCreated(book);
    }

    @Override
    public boolean isFolderValid(TypeMetadata key, SynchroItem item) {
        SynchroDocument document = (BookInfos) item;
        // True only for the FOLDER key together with a non-blank folderPath; any other key yields
        // false whatever the item holds.
        return key == TypeMetadata.FOLDER && Strings.isNotBlank(document.folderPath);
    }

    @Override
    public void relocateBook(SynchroItem item) {
        BookInfos book = (BookInfos) item;
        String folderSource = book.getMetadata(TypeMetadata.FOLDER).getTitle();
        // The FOLDER metadata title serves as the directory, e.g. folder /books and filename
        // a.epub give /books/a.epub.
        File expectedPath = new File(folderSource, book.filename);
        // Only a differing path is rewritten and persisted, so a book already in place causes no
        // database write.
        if (!Strings.areEqual(expectedPath.getAbsolutePath(), book.getPath())) {
            book.setPath(expectedPath.getAbsolutePath());
            ((AbstractSynchroDao) dao).update(book);
        }
    }

    /**
     * Deletes the book file, then the local copy of every LOCAL_STORAGE entry that is sync-enabled
     * and not in a local-only state; a book without an id skips the lookup, so only its file is
     * removed.
     */
    public void removeCloudFiles(BookInfos book) {
        FileUtils.delete(book.getFile());
        List<CloudFileEntry> entries = book.id != null
                ? notifier.cloudFileDao.findByDocument(book.id, Collections.singletonList(CloudFileType.LOCAL_STORAGE))
                : new ArrayList<>();
        for (CloudFileEntry entry : entries) {
            if (entry.isSynchroEnabled() && entry.getSyncState().notLocal()) {
                FileUtils.delete(notifier.getLocalFile(entry));
            }
        }
    }

    public void uploadBookFiles(BookInfos element) {
        File bookFile = element.getFile();
        // The data directory nests the book's absolute path under bookDataRoot, e.g. root /data
        // and book /sd/a.epub give /data/sd/a.epub; listFiles returns null when that directory is
        // missing.
        File[] files = new File(StoragePaths.bookDataRoot, bookFile.getAbsolutePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // A file named default.png is queued as the COVER; every other file goes up as
                // LOCAL_STORAGE.
                CloudFileType type = file.getName().equals("default.png") ? CloudFileType.COVER : CloudFileType.LOCAL_STORAGE;
                notifier.addFile(element, type, file, null);
            }
        }
        // The book file is queued last in every case, even when the data directory held nothing.
        notifier.addFile(element, CloudFileType.BOOK, element.getFile(), null);
    }

    /**
     * Single-row lookup by the bookstore download URL, mapped with bookMapper; a null or empty url
     * returns null without querying.
     */
    public BookInfos findByDownloadUrl(String url) {
        if (Strings.isNotEmpty(url)) {
            BookDaoImpl bookDao = (BookDaoImpl) dao;
            return bookDao.database
                    .queryForObject("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.download_from_bookstore_url = ?1",
                    bookDao.bookMapper(), url);
        }
        return null;
    }

    /**
     * Falls back from the deep filename lookup to the bare name after the last separator, e.g.
     * /sd/books/a.epub is retried as a.epub against the filename column.
     */
    public BookInfos findByFilename(String filename) {
        BookInfos book = ((BookDaoImpl) dao).getBookByFilenameDeep(filename);
        if (book == null) {
            BookDaoImpl bookDao = (BookDaoImpl) dao;
            book = bookDao.getBookByFilenameDeep(filename);
            if (book == null) {
                // strip the path
                int lastSep = filename.lastIndexOf(File.separatorChar);
                // A filename without a separator gets no retry and returns null when not found.
                if (lastSep > -1) {
                    String name = filename.substring(lastSep + 1);
                    book = bookDao.database
                            .queryForObject("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.filename = ?1",
                            bookDao.bookMapper(), name);
                }
            }
        }
        return book;
    }

    @Override
    public void ensureMetadata(SynchroItem element) {
        BookInfos item = (BookInfos) element;
        super.ensureMetadata(item);

        // A missing filename or folder is only logged; processing continues to the cover step.
        if (Strings.isBlank(item.filename) || Strings.isBlank(item.folderPath)) {
            Logger.Sink logger = Logger.ROOT;
            logger.error("ensureMetadata failed, BookInfos: " + item);
            logger.error("ensureMetadata failed, filename: " + item.filename + "\n folder: " + item.folderPath);
        }

        // A book without a cover URL gets one derived from its filename and is saved, so this call
        // can write to the database.
        if (item.getCoverUrl() == null) {
            item.setCoverUrl(CoverUtils.coverPathFor(item.filename));
            save(item);
        }
    }

    public BookInfos getBookForAnnotation(Annotation annotation) {
        if (annotation != null && annotation.bookId != null) {
            BookInfos book = (BookInfos) findById(annotation.bookId);
            // A bookId pointing at no book is cleared on the annotation as a side effect; the
            // annotation itself is not saved here.
            if (book == null) {
                annotation.bookId = null;
            }
            return book;
        }
        return null;
    }

    @Override
    public void uploadBookFiles(SynchroItem item) {
        uploadBookFiles((BookInfos) item);
    }

    public Annotation loadDisplayOptions(BookInfos book, ReaderSDK sdk) {
        Annotation annotation = null;
        try {
            annotation = annotationService.getLastDisplayOption(book, sdk);
        } catch (NullPointerException ex) {
            Logger.ROOT.error("getLastDisplayOptionForBook failed for bookId: " + book.id +
                    "\n annotationService: " + annotationService, ex);
        }
        // Only an annotation that references display options by id gets the full display_options
        // row loaded and attached.
        if (annotation != null && annotation.displayOptionsId != null) {
            annotation.displayOptions = ((DisplayOptionsDaoImpl) displayOptionsDao).database
                    .queryForObject("SELECT do.id as id, do.fontSize as fontSize, do.reflow as reflow, do.autoCrop as autoCrop, do.oddCropArea as oddCropArea, do.evenCropArea as evenCropArea, do.viewport as viewport, do.fitMode as fitMode, do.displayWidth as displayWidth, do.displayHeight as displayHeight, do.style as style, do.sharingUserIds as sharingUserIds, do.view as view FROM display_options do  WHERE do.id = ?1",
                    new DisplayOptionsDaoImpl.DisplayOptionsMapper(null), annotation.displayOptionsId);
        }
        return annotation;
    }

    @Override
    public void onRecordCreated(SynchroRecord item) {
        BookInfos book = (BookInfos) item;
        super.onRecordCreated(book);
        handleCreated(book);
    }

    public final boolean needsUpload(BookInfos item) {
        // True only for LOCAL books that either have no path or are not synchronizable.
        return item.getSyncState() == SynchroState.LOCAL && (item.getPath() == null || !item.isSynchronizable());
    }

    @Override
    public SynchroState getSynchroState(SynchroItem item) {
        return computeSynchroState((BookInfos) item);
    }

    @Override
    public void setSynchroState(SynchroItem item, SynchroState state) {
        BookInfos book = (BookInfos) item;
        super.setSynchroState(book, state);
        // Every annotation of the book takes the book's accountId before the same state is applied
        // to all of them.
        List<Annotation> annotations = annotationService.getAnnotations(book);
        for (Annotation annotation : annotations) {
            annotation.accountId = book.accountId;
        }
        // The state change for the annotations is run through runInTransaction on the annotation
        // store's database.
        SetSynchroStateTask task = new SetSynchroStateTask(annotationService, annotations, state);
        ((BaseDao) annotationService.store).database.runInTransaction(task);
    }

    @Override
    public void deleteAnnotations(SynchroItem item, DeleteMode state, boolean updateTimestamp) {
        BookInfos book = (BookInfos) item;
        // Only WITH_DEPS touches annotations; any other mode leaves them as they are.
        if (state == DeleteMode.WITH_DEPS) {
            List<Annotation> annotations = annotationService.getAnnotations(book);
            for (SynchroAnnotation annotation : annotations) {
                // Sync-enabled annotations already in the cloud get a cloud delete without deps;
                // every other annotation is deleted directly with the given mode.
                if (annotation.isSynchroEnabled() && annotation.getSyncState().notLocal()) {
                    annotationService.applyCloudAction(Collections.singleton(annotation), SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS);
                } else {
                    annotationService.deleteAnnotation(annotation, state, true);
                }
            }
        }
    }

    @Override
    public void runSynchroAction(SynchroItem item, SynchroAction action, boolean updateTimestamp) {
        BookInfos book = (BookInfos) item;
        // A null action, or one whose delete mode is not WITH_DEPS, leaves the annotations
        // untouched.
        if (action != null && SynchroAction.getDeleteMode(action) == DeleteMode.WITH_DEPS) {
            annotationService.applyCloudAction(annotationService.getAnnotations(book), action);
        }
    }

    @Override
    public void flushAnnotations(SynchroItem item) {
        BookInfos book = (BookInfos) item;
        // Persists the book's whole current annotation list in one call.
        annotationService.saveAll(annotationService.getAnnotations(book));
    }

    @Override
    public void removeCloudFiles(SynchroItem item) {
        removeCloudFiles((BookInfos) item);
    }

    @Override
    public void onDeleteAction(SynchroItem item, SynchroAction action) {
        BookInfos book = (BookInfos) item;
        super.onDeleteAction(book, action);

        if (SynchroAction.getDeleteMode(action) == DeleteMode.WITH_DEPS) {
            List<Annotation> annotations = annotationService.getAnnotations(book);
            for (SynchroAnnotation annotation : annotations) {
                Integer accountId = annotation.accountId;
                // An annotation with a non-null accountId that differs from the current account is
                // deleted outright with its deps; annotations without an account fall through to
                // the state rule.
                if (accountId != null && CurrentAccount.current.id != accountId.intValue()) {
                    annotationService.deleteAnnotation(annotation, DeleteMode.WITH_DEPS, true);
                    continue;
                }
                // A LOCAL annotation is removed; one in the cloud is marked deleted. Any other
                // state is left alone.
                SynchroState syncState = annotation.getSyncState();
                if (syncState == SynchroState.LOCAL) {
                    annotationService.removeAnnotation(annotation);
                } else if (syncState.notLocal()) {
                    ((AbstractSynchroDao) annotationService.store).markDeleted(annotation);
                    // The marked annotation then receives DELETE_EVERYWHERE_WITH_DEPS and is
                    // saved.
                    annotationService.onDeleteAction(annotation, SynchroAction.DELETE_EVERYWHERE_WITH_DEPS);
                    annotationService.save(annotation);
                }
            }
        }
    }
}
