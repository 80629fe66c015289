package com.ixrovel.android.library;

import app.core.reader.settings.ReaderSettings;
import app.library.core.cloud.model.CurrentAccount;
import app.platform.storage.paths.StoragePaths;
import app.ui.library.readerengines.AppReaderEngineProvider;

import com.ixrovel.cloud.model.CloudAccount;

/**
 * The services of the app, each created once when the application starts.
 */
public class Components {

    public final CloudAccount cloudAccount;
    // library fields
    public final app.library.core.db.Database database;
    public final app.library.core.books.dao.BookDaoImpl bookDao;
    public final app.library.core.books.dao.DisplayOptionsDaoImpl displayOptionsDao;
    public final app.library.core.cloud.dao.CloudFileDao cloudFileDao;
    public final app.library.core.cloud.service.SynchroNotifier synchroNotifier;
    public final app.library.sync.AnnotationService annotationService;
    public final app.library.sync.BookSyncManager bookSyncManager;
    public final app.library.sync.StoreRepository storeRepository;
    public final app.library.sync.DrmBlacklistStore drmBlacklistStore;
    public final com.ebook.reader.library.service.BookService bookService;
    public final com.ebook.reader.storage.service.StoredFileService storedFileService;
    // reader engine fields
    public final ReaderSettings readerSettings;
    public final AppReaderEngineProvider readerEngineProvider;
    // LCP fields
    public final app.drm.lcp.LcpDrmSystem lcpDrmSystem;
    // sync fields
    public final app.core.sync.SyncEngine syncEngine;

    public Components(BookariApplication app) {
        cloudAccount = new CloudAccount(app.getSharedPreferences("cloud_account", 0));
        // library: database, DAOs, services
        database = new app.platform.android.db.sqlite.SqliteDatabase(app.openOrCreateDatabase("library.db", 0, null));
        bookDao = new app.library.core.books.dao.BookDaoImpl(database);
        displayOptionsDao = new app.library.core.books.dao.DisplayOptionsDaoImpl(database);
        cloudFileDao = new app.library.core.cloud.dao.CloudFileDao(database);
        synchroNotifier = new app.library.core.cloud.service.SynchroNotifier(cloudFileDao);
        annotationService = new app.library.sync.AnnotationService(new app.library.core.books.dao.AnnotationDao(database));
        annotationService.notifier = synchroNotifier;
        bookSyncManager = new app.library.sync.BookSyncManager();
        bookSyncManager.store = bookDao;
        bookSyncManager.notifier = synchroNotifier;
        bookSyncManager.dao = bookDao;
        bookSyncManager.displayOptionsDao = displayOptionsDao;
        bookSyncManager.annotationService = annotationService;
        storeRepository = new app.library.sync.StoreRepository();
        storeRepository.dao = new app.library.core.books.dao.StoreDao(database);
        storeRepository.coverDao = new app.library.core.books.dao.CoverDao(database);
        drmBlacklistStore = new app.library.sync.DrmBlacklistStore(
                new app.platform.android.prefs.SharedPrefsSource(app.getSharedPreferences("drm_blacklist", 0)));
        com.ixrovel.cloud.model.EndUserSubscription subscription = cloudAccount.getSubscription();
        CurrentAccount.current.id = subscription != null ? subscription.uuid : 0;
        bookService = new com.ebook.reader.library.service.BookService();
        storedFileService = new com.ebook.reader.storage.service.StoredFileService(synchroNotifier);
        StoragePaths.bookDataRoot = new java.io.File(app.getFilesDir(), "bookdata");
        // reader engines
        readerSettings = new ReaderSettings();
        readerEngineProvider = new AppReaderEngineProvider();
        // LCP
        lcpDrmSystem = new app.drm.lcp.LcpDrmSystem(app);
        // sync
        syncEngine = new app.core.sync.SyncEngine(this, app.getSharedPreferences("sync", 0));
    }
}
