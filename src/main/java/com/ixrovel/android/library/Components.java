/*
 * Builds the app's service graph in one constructor. It reads the stored cloud subscription, opens
 * the SQLite library database and creates the DAOs on it. It then wires the services together
 * through their public fields. The annotation service, the book sync manager and the stored file
 * service share one SynchroNotifier built on the CloudFileDao, so all three report cloud changes
 * through the same object. The order matters wherever a later object is given an earlier one.
 */
package com.ixrovel.android.library;

import app.core.reader.settings.ReaderSettings;
import app.core.sync.SyncEngine;
import app.drm.lcp.LcpDrmSystem;
import app.library.core.books.dao.AnnotationDao;
import app.library.core.books.dao.BookDaoImpl;
import app.library.core.books.dao.CoverDao;
import app.library.core.books.dao.DisplayOptionsDaoImpl;
import app.library.core.books.dao.StoreDao;
import app.library.core.cloud.dao.CloudFileDao;
import app.library.core.cloud.model.CurrentAccount;
import app.library.core.cloud.service.SynchroNotifier;
import app.library.core.db.Database;
import app.library.sync.AnnotationService;
import app.library.sync.BookSyncManager;
import app.library.sync.DrmBlacklistStore;
import app.library.sync.StoreRepository;
import app.platform.android.db.sqlite.SqliteDatabase;
import app.platform.android.prefs.SharedPrefsSource;
import app.platform.storage.paths.StoragePaths;
import app.ui.library.readerengines.AppReaderEngineProvider;

import com.ebook.reader.library.service.BookService;
import com.ebook.reader.storage.service.StoredFileService;
import com.ixrovel.cloud.model.CloudAccount;
import com.ixrovel.cloud.model.EndUserSubscription;

import java.io.File;

/**
 * The services of the app, each created once when the application starts.
 */
public class Components {

    public final CloudAccount cloudAccount;
    public final Database database;
    public final BookDaoImpl bookDao;
    public final DisplayOptionsDaoImpl displayOptionsDao;
    public final CloudFileDao cloudFileDao;
    public final SynchroNotifier synchroNotifier;
    public final AnnotationService annotationService;
    public final BookSyncManager bookSyncManager;
    public final StoreRepository storeRepository;
    public final DrmBlacklistStore drmBlacklistStore;
    public final BookService bookService;
    public final StoredFileService storedFileService;
    public final ReaderSettings readerSettings;
    public final AppReaderEngineProvider readerEngineProvider;
    public final LcpDrmSystem lcpDrmSystem;
    public final SyncEngine syncEngine;

    public Components(BookariApplication app) {
        cloudAccount = new CloudAccount(app);
        EndUserSubscription subscription = cloudAccount.getSubscription();
        // With no stored subscription the current account id is 0; otherwise it is the stored
        // uuid. The id is set before any DAO is built.
        CurrentAccount.current.id = subscription != null ? subscription.uuid : 0;
        // library: database, DAOs, services
        StoragePaths.bookDataRoot = new File(app.getFilesDir(), "bookdata");
        // Mode 0 keeps the database private to the app. A null cursor factory selects the default
        // cursors.
        database = new SqliteDatabase(app.openOrCreateDatabase("library.db", 0, null));
        bookDao = new BookDaoImpl(database);
        displayOptionsDao = new DisplayOptionsDaoImpl(database);
        cloudFileDao = new CloudFileDao(database);
        synchroNotifier = new SynchroNotifier(cloudFileDao);
        annotationService = new AnnotationService(new AnnotationDao(database));
        // Set right after creation, so annotation changes go through the shared notifier.
        annotationService.notifier = synchroNotifier;
        bookSyncManager = new BookSyncManager();
        // The manager takes no constructor arguments, so each dependency is assigned to a field.
        // bookDao serves as both store and dao.
        bookSyncManager.store = bookDao;
        bookSyncManager.notifier = synchroNotifier;
        bookSyncManager.dao = bookDao;
        bookSyncManager.displayOptionsDao = displayOptionsDao;
        bookSyncManager.annotationService = annotationService;
        storeRepository = new StoreRepository();
        storeRepository.dao = new StoreDao(database);
        storeRepository.coverDao = new CoverDao(database);
        // The DRM blacklist lives in its own preferences file.
        drmBlacklistStore = new DrmBlacklistStore(new SharedPrefsSource(app.getSharedPreferences("drm_blacklist", 0)));
        bookService = new BookService();
        storedFileService = new StoredFileService(synchroNotifier);
        // reader engines
        readerSettings = new ReaderSettings();
        readerEngineProvider = new AppReaderEngineProvider();
        // LCP
        lcpDrmSystem = new LcpDrmSystem(app);
        // sync
        syncEngine = new SyncEngine(this, app.getSharedPreferences("sync", 0));
    }
}
