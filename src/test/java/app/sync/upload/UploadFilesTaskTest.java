/*
 * Checks the upload side of sync. queueBook writes a book file, saves a SYNC-state BookInfos and
 * queues its files; runService from SyncServiceTest then runs one sync against the CloudServer.
 * Server files are keyed as account/bookUuid/type/name, so the tests read them back by that key
 * and inspect the StoredFile rows left behind. The cases are an orphan row, one slot per data
 * file, skipping a file already present, quota and 401 errors, and how UploadResponseHandler takes
 * account revisions and event limits.
 */
package app.sync.upload;

import static app.sync.share.SyncServiceTest.runService;
import static app.sync.share.SyncServiceTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.sync.RevisionState;
import app.core.sync.context.SyncContext;
import app.core.sync.response.SyncResponse;
import app.platform.storage.paths.StoragePaths;
import app.reader.base.storage.model.StoredFile;

import cloudserver.CloudServer;

import com.google.gson.Gson;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.Components;
import com.ixrovel.cloud.model.EndUserSubscription;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadFilesTaskTest {

    /** A cloud book with its file, queued for upload. */
    static BookInfos queueBook(String content) throws Exception {
        Components c = BookariApplication.instance.components;
        // The same file name and uuid 11 in every test, so a book upload always lands at
        // 42/11/BOOK/dune.epub.
        File file = new File(BookariApplication.instance.getFilesDir(), "dune.epub");
        Files.writeString(file.toPath(), content);
        BookInfos book = new BookInfos();
        book.uuid = 11;
        book.title = "Dune";
        book.syncState = SynchroState.SYNC;
        book.setFilePath(file.getPath());
        c.bookSyncManager.save(book);
        // Queues the book's files, creating the rows that storedFile and findByDocument read back.
        c.bookSyncManager.uploadBookFiles(book);
        return book;
    }

    static StoredFile storedFile(BookInfos book) {
        // Takes the first BOOK row of the book; the tests expect there to be one.
        return BookariApplication.instance.components.cloudFileDao.findByDocument(book.id, List.of(CloudFileType.BOOK)).get(0);
    }

    @Test
    public void serviceUploadsQueuedBookFile() throws Exception {
        CloudServer server = signIn();
        BookInfos book = queueBook("epub bytes");
        // A queued upload row for document 999, which no saved book has, pointing at the same
        // file. The single server file asserted after the run shows that this row produced no
        // extra upload.
        StoredFile orphan = new StoredFile();
        orphan.documentId = 999;
        orphan.type = CloudFileType.BOOK;
        orphan.action = SynchroAction.UPLOAD;
        orphan.path = book.getFilePath();
        BookariApplication.instance.components.cloudFileDao.save(orphan);
        // Account revision 4 must show up in the event that the server records for the upload.
        BookariApplication.instance.components.syncEngine.revisionState.revisions.put(42, 4);

        List<String> titles = runService();

        assertArrayEquals("epub bytes".getBytes(), server.files.get("42/11/BOOK/dune.epub"));
        assertEquals(1, server.files.size());
        assertEquals(CloudFileStatus.PRESENT, storedFile(book).status);
        assertEquals(SynchroAction.NOP, storedFile(book).action);
        assertTrue(titles.contains("Uploading: Dune"));
        assertEquals(List.of("update file:11/BOOK from 42 at revision 4"), server.user(42).events);
        server.stop();
    }

    @Test
    public void eachDataFileOfABookHasItsOwnSlot() throws Exception {
        CloudServer server = signIn();
        // The book's data folder sits under bookDataRoot at the book file's absolute path. That
        // ties both JSON files to this book.
        File data = new File(StoragePaths.bookDataRoot, new File(BookariApplication.instance.getFilesDir(), "dune.epub").getAbsolutePath());
        data.mkdirs();
        Files.writeString(new File(data, "notes.json").toPath(), "AAAAA");
        Files.writeString(new File(data, "progress.json").toPath(), "BBBBB");
        BookInfos book = queueBook("epub bytes");

        runService();

        // Each data file gets its own LOCAL_STORAGE key under the book's uuid.
        assertArrayEquals("AAAAA".getBytes(), server.files.get("42/11/LOCAL_STORAGE/notes.json"));
        assertArrayEquals("BBBBB".getBytes(), server.files.get("42/11/LOCAL_STORAGE/progress.json"));
        for (StoredFile f : BookariApplication.instance.components.cloudFileDao.findByDocument(book.id, List.of(CloudFileType.LOCAL_STORAGE))) {
            assertEquals(CloudFileStatus.PRESENT, f.status);
            assertEquals(SynchroAction.NOP, f.action);
        }
        server.stop();
    }

    @Test
    public void fileAlreadyPresentIsNotSent() throws Exception {
        CloudServer server = signIn();
        // The preloaded server copy is 10 bytes, the same length as "epub bytes". Because it stays
        // unchanged after the run, a file of the same size counts as already present.
        server.files.put("42/11/BOOK/dune.epub", "same size!".getBytes());
        BookInfos book = queueBook("epub bytes");

        runService();

        assertArrayEquals("same size!".getBytes(), server.files.get("42/11/BOOK/dune.epub"));
        assertEquals(CloudFileStatus.PRESENT, storedFile(book).status);
        assertEquals(SynchroAction.NOP, storedFile(book).action);
        server.stop();
    }

    @Test
    public void serverErrorIsShownAndFileStaysQueued() throws Exception {
        CloudServer server = signIn();
        // A quota of 4 bytes is below the 10-byte book. The server's quota error is shown as a
        // notification, and the row stays queued as UPLOAD.
        server.quota = 4;
        BookInfos book = queueBook("epub bytes");

        assertTrue(runService().contains("Server error: Quota exceeded"));
        assertEquals(SynchroAction.UPLOAD, storedFile(book).action);

        server.quota = Long.MAX_VALUE;
        // /sync now answers 401 with no body. The file still reaches the server, but its row is
        // not marked done.
        server.http.removeContext("/sync");
        server.http.createContext("/sync", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        // A new sync start is needed because runService consumed the earlier one.
        BookariApplication.instance.components.cloudAccount.startSync();
        runService();
        assertArrayEquals("epub bytes".getBytes(), server.files.get("42/11/BOOK/dune.epub"));
        assertEquals(SynchroAction.UPLOAD, storedFile(book).action);
        server.stop();
    }

    /**
     * A reply that carries both values the handler reads: eventLimit and a userEvents revision.
     */
    static SyncResponse answer(int revision, int eventLimit) {
        return new SyncResponse("{\"eventLimit\":" + eventLimit + ",\"userEvents\":{\"revision\":" + revision
                + ",\"commands\":[]}}", new Gson());
    }

    @Test
    public void accountRevisionAndEventLimitRules() {
        SyncContext context = new SyncContext(BookariApplication.instance.components.syncEngine,
                new EndUserSubscription(42, "alice", "h"), null);
        RevisionState state = context.revisionState;
        UploadResponseHandler handler = new UploadResponseHandler(context);
        // Trace from no revision: 1 is taken. A reply at 3 skips 2, so the revision stays 1 and
        // queueEvents turns on. Two replies at 2, with limits 50 and then 80, leave the revision
        // at 1. The limit stays 50 rather than 80, on both the state and the database event queue.
        handler.onResponse(answer(1, 0));
        assertEquals(1, state.getRevision(42));
        assertFalse(state.queueEvents);
        handler.onResponse(answer(3, 0));
        assertEquals(1, state.getRevision(42));
        assertTrue(state.queueEvents);
        handler.onResponse(answer(2, 50));
        handler.onResponse(answer(2, 80));
        assertEquals(1, state.getRevision(42));
        assertEquals(50, state.eventLimit);
        assertEquals(50, context.database.eventQueue.limit);
    }
}
