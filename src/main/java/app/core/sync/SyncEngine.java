package app.core.sync;

import android.content.SharedPreferences;
import android.net.Uri;

import app.core.data.SyncDatabase;
import app.core.data.share.ShareService;
import app.core.data.upload.UploadStatus;
import app.core.mime.MimeTypeUtils;
import app.core.sync.message.AnnotationMessage;
import app.core.sync.response.SyncResponse;
import app.library.core.cloud.dao.CloudFileDao;
import app.platform.android.db.sqlite.SqliteDatabase;
import app.reader.base.content.annotation.SyncRepository;
import app.reader.base.content.repository.DocumentRepository;
import app.reader.base.storage.model.StoredFile;

import com.google.gson.Gson;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.Components;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.util.network.MnoHttpClient;

import logging.SyncLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

/**
 * The cloud sync engine, one per app: the server's addresses and requests, the stored files and the
 * documents they belong to, the contacts, the shared annotations and the revision state. Each sync
 * run sets the account it works for.
 */
public class SyncEngine {

    /**
     * Hears the server's answers to the requests of the running task.
     */
    public interface ResponseListener {
        void onResponse(SyncResponse response);
    }

    /**
     * The server's addresses for the run's account, under the app's cloud URL setting.
     */
    public class Urls {
        public String getUploadUrl(long length, StoredFile storedFile) {
            return cloudUrl() + "/upload?account=" + account.uuid + "&document=" + storedFile.documentUuid
                    + "&type=" + storedFile.type + "&file=" + Uri.encode(files.getFile(storedFile).getName()) + "&length=" + length;
        }

        public String getContactsUrl(int offset) {
            return cloudUrl() + "/contacts?account=" + account.uuid + "&offset=" + offset;
        }

        public String cloudUrl() {
            return BookariApplication.instance.settings.getCloudUrl();
        }
    }

    /**
     * Sends sync messages (JSON in a form) for the run's account.
     */
    public class Requests {
        /** The server's answer, or null when it could not be reached. */
        public SyncResponse send(MnoHttpClient client, Object message, int revision, boolean update) {
            Map<String, String> form = new HashMap<>();
            form.put("account", String.valueOf(account.uuid));
            form.put("revision", String.valueOf(revision));
            form.put("update", String.valueOf(update));
            form.put("message", dataContext.toJson(message));
            String answer = client.post(urls.cloudUrl() + "/sync", form, null, new HashMap<>());
            return answer == null ? null : new SyncResponse(answer, dataContext);
        }
    }

    /**
     * The user's sync preferences.
     */
    public class Preferences {
        /** Media files go up unless the user turned that off. */
        public boolean isMediaSyncAllowed() {
            return settings.getBoolean("media_sync", true);
        }
    }

    /**
     * The stored files (table cloud_file) and the documents they belong to.
     */
    public class Files {
        public final CloudFileDao storedFileDao = components.cloudFileDao;

        /** Books hold the book, cover and data files; annotations hold the others. */
        public DocumentRepository<?> getRepository(CloudFileType type) {
            switch (type) {
                case BOOK:
                case COVER:
                case LOCAL_STORAGE:
                    return books;
                default:
                    return annotations;
            }
        }

        public File getFile(StoredFile storedFile) {
            return storedFile.path != null ? new File(storedFile.path) : null;
        }

        /** The MIME type the file was queued with, else the one its name tells. */
        public String getMimeType(StoredFile storedFile) {
            return storedFile.mimetype != null ? storedFile.mimetype : MimeTypeUtils.fromPath(storedFile.path).mimeType;
        }

        public void saveStoredFile(StoredFile storedFile) {
            storedFileDao.save(storedFile);
        }
    }

    /**
     * The library's books.
     */
    public class Books implements DocumentRepository<BookInfos> {
        @Override
        public BookInfos findById(Integer id) {
            return (BookInfos) components.bookSyncManager.findById(id);
        }

        public BookInfos findByUuid(int uuid) {
            return components.database.queryForObject("SELECT * FROM document WHERE uuid = ?", components.bookDao.bookMapper(), uuid);
        }

        public void saveBook(BookInfos book) {
            components.bookSyncManager.save(book);
        }
    }

    /**
     * The library's annotations, with the queue of those shared with contacts.
     */
    public class Annotations extends SyncRepository<Annotation> {
        public Annotations() {
            super(components.database);
        }

        @Override
        public Annotation findById(Integer id) {
            return (Annotation) components.annotationService.findById(id);
        }

        public void saveAnnotation(Annotation annotation) {
            components.annotationService.save(annotation);
        }
    }

    public final Components components;
    public final SharedPreferences settings;
    public final SyncDatabase database;
    public final Urls urls = new Urls();
    public final Requests requests = new Requests();
    public final Preferences preferences = new Preferences();
    public final Files files;
    public final Books books = new Books();
    public final Annotations annotations;
    public final Gson dataContext = new Gson();
    public final ShareService shareService;
    public final ObjectSync<Annotation, AnnotationMessage> annotationSync;
    public final RevisionState revisionState = new RevisionState();
    public EndUserSubscription account;
    /** The account revision that requests are sent at. */
    public int revision;
    public ResponseListener responseListener;

    public SyncEngine(Components components, SharedPreferences settings) {
        this.components = components;
        this.settings = settings;
        database = new SyncDatabase(components.database);
        files = new Files();
        annotations = new Annotations();
        shareService = new ShareService(database, urls);
        annotationSync = new ObjectSync<>(annotations, SynchroType.ANNOTATION, AnnotationMessage::from);
    }

    /** The saves up to endBatch go in one database transaction. */
    public void beginBatch() {
        ((SqliteDatabase) components.database).db.beginTransaction();
    }

    public void endBatch() {
        ((SqliteDatabase) components.database).db.setTransactionSuccessful();
        ((SqliteDatabase) components.database).db.endTransaction();
    }

    /** Sends the file's bytes where the server said; IOException when the server does not take them. */
    public void uploadFile(UploadStatus status, File file, SyncListener listener) throws IOException {
        HttpPut put = new HttpPut(status.url);
        put.setEntity(new FileEntity(file, status.mimeType != null ? ContentType.create(status.mimeType) : null));
        HttpResponse response = MnoHttpClient.getInstance().execute(put);
        EntityUtils.consume(response.getEntity());
        int code = response.getStatusLine().getStatusCode();
        if (code / 100 != 2) {
            throw new IOException("Upload of " + file + " failed: HTTP " + code);
        }
    }

    /**
     * Hands the answer to the running task's response listener; false when the server could not be
     * reached or refused.
     */
    public boolean handleResponse(SyncResponse response, SyncListener listener) {
        if (response == null) {
            SyncLog.logger.w("No answer from the cloud");
            return false;
        }
        if (response.isError()) {
            listener.onServerError(response.status, response.status.getMessage());
            return false;
        }
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
        return true;
    }

    /** The stored file stays queued when the server did not take its new state. */
    public void handleUploadResult(StoredFile storedFile, SyncResponse response, SyncListener listener) {
        if (!handleResponse(response, listener)) {
            storedFile.action = SynchroAction.UPLOAD;
        }
    }
}
