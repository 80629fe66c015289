/*
 * Tests BookSyncManager as built by the app's components, against real DAOs and temporary files.
 * One test walks through lookup by download URL, moving a book to a folder, queuing its files for
 * upload, loading display options and carrying account and sync state onto annotations. Another
 * checks that a book found by download URL keeps its other columns when saved back. A third checks
 * that deletion treats files and annotations by their sync state and account. The last checks that
 * lookup by file name works from a path only.
 */
package app.library.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.library.core.books.model.DisplayOptions;
import app.library.core.cloud.model.CloudFileEntry;
import app.library.core.cloud.model.CurrentAccount;
import app.platform.storage.paths.StoragePaths;
import app.reader.base.storage.model.StoredFile;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.Components;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookSyncManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Components components = BookariApplication.instance.components;
    private final BookSyncManager manager = components.bookSyncManager;

    /**
     * Writes the file's name as its content, records path and source URL, and saves the book so it
     * gets an id.
     */
    private BookInfos book(String name, String url) throws IOException {
        File file = tmp.newFile(name);
        FileUtils.writeStringToFile(file, name, "UTF-8");
        BookInfos book = new BookInfos();
        book.setPath(file.getAbsolutePath());
        book.sourceUrl = url;
        manager.save(book);
        return book;
    }

    /**
     * Saves a highlight for the book under the given account and sync state.
     */
    private Annotation annotation(BookInfos book, int accountId, SynchroState state) {
        Annotation annotation = new Annotation(AnnotationKind.HIGHLIGHT);
        annotation.bookId = book.id;
        annotation.accountId = accountId;
        annotation.syncState = state;
        annotation.readerSdk = ReaderSDK.READIUM;
        components.annotationService.save(annotation);
        return annotation;
    }

    @Test
    public void managesBooksAsTheComponentsBuildIt() throws IOException {
        BookInfos a = book("a.epub", "http://shop/a");
        BookInfos b = book("b.epub", "http://shop/b");
        assertEquals(b.id, manager.findByDownloadUrl("http://shop/b").id);
        // An empty URL finds no book.
        assertNull(manager.findByDownloadUrl(""));

        File folder = tmp.newFolder("moved");
        // Setting the FOLDER metadata and calling relocateBook moves the stored path into that
        // folder, keeping the file name.
        a.setMetadata(TypeMetadata.FOLDER, folder.getPath());
        manager.relocateBook(a);
        assertEquals(new File(folder, "a.epub").getAbsolutePath(), ((BookInfos) manager.findById(a.id)).getPath());

        // The book's data folder is bookDataRoot plus the book's absolute path as a sub-path.
        File data = new File(StoragePaths.bookDataRoot, b.getFile().getAbsolutePath());
        FileUtils.writeStringToFile(new File(data, "default.png"), "png", "UTF-8");
        FileUtils.writeStringToFile(new File(data, "notes.json"), "{}", "UTF-8");
        // The test expects upload entries, all for b, of the types cover, local storage and book.
        manager.uploadBookFiles(b);
        Set<CloudFileType> queued = new HashSet<>();
        for (StoredFile file : components.cloudFileDao.findByAction(SynchroAction.UPLOAD)) {
            assertEquals(b.id, file.documentId);
            queued.add(file.type);
        }
        assertEquals(Set.of(CloudFileType.COVER, CloudFileType.LOCAL_STORAGE, CloudFileType.BOOK), queued);

        DisplayOptions options = new DisplayOptions();
        options.fontSize = 18;
        components.displayOptionsDao.save(options);
        Annotation annotation = annotation(b, 0, SynchroState.LOCAL);
        // The options reach the book only through the annotation's displayOptionsId, and loading
        // by book and reader SDK must find them.
        annotation.displayOptionsId = options.id;
        components.annotationService.save(annotation);
        assertEquals(18, manager.loadDisplayOptions(b, ReaderSDK.READIUM).displayOptions.fontSize, 0);

        // setSynchroState must carry the book's account id, 7, and the new state onto its
        // annotation.
        b.accountId = 7;
        manager.setSynchroState(b, SynchroState.SYNC);
        Annotation stored = components.annotationService.getAnnotations(b).get(0);
        assertEquals(Integer.valueOf(7), stored.accountId);
        assertEquals(SynchroState.SYNC, stored.syncState);
    }

    @Test
    public void aBookFoundByAGivenSelectKeepsItsOtherColumnsWhenWrittenBack() throws IOException {
        BookInfos dune = book("dune.epub", "http://shop/dune");
        dune.coverUrl = "https://img.example/dune.jpg";
        dune.accountId = 42;
        dune.action = SynchroAction.UPLOAD;
        manager.save(dune);
        BookInfos found = manager.findByDownloadUrl("http://shop/dune");
        File folder = tmp.newFolder("moved");
        found.setMetadata(TypeMetadata.FOLDER, folder.getPath());
        manager.relocateBook(found);
        manager.ensureMetadata(found);

        BookInfos stored = (BookInfos) manager.findById(dune.id);
        assertEquals(new File(folder, "dune.epub").getAbsolutePath(), stored.getPath());
        assertEquals("https://img.example/dune.jpg", stored.coverUrl);
        assertEquals(Integer.valueOf(42), stored.accountId);
        assertEquals(SynchroAction.UPLOAD, stored.action);
    }

    @Test
    public void deletesLocalFilesAndAnnotationsByTheirState() throws IOException {
        BookInfos book = book("c.epub", null);
        File synced = tmp.newFile("synced.json");
        File local = tmp.newFile("local.json");
        for (File file : new File[] {synced, local}) {
            CloudFileEntry entry = new CloudFileEntry();
            entry.documentId = book.id;
            entry.type = CloudFileType.LOCAL_STORAGE;
            entry.path = file.getPath();
            // One entry synced, one local only.
            entry.syncState = file == synced ? SynchroState.SYNC : SynchroState.LOCAL;
            components.cloudFileDao.save(entry);
        }
        // removeCloudFiles deletes the book's file and the synced entry's file but keeps the
        // local-only one.
        manager.removeCloudFiles(book);
        assertFalse(book.getFile().exists());
        assertFalse(synced.exists());
        assertTrue(local.exists());

        // The current account is 7, so one annotation below belongs to another account.
        CurrentAccount.current.id = 7;
        Annotation localOnly = annotation(book, 7, SynchroState.LOCAL);
        Annotation inCloud = annotation(book, 7, SynchroState.SYNC);
        Annotation otherAccount = annotation(book, 9, SynchroState.SYNC);
        // The local-only and other-account annotations are removed outright; the synced one of
        // account 7 stays, marked deleted with the action.
        manager.onDeleteAction(book, SynchroAction.DELETE_EVERYWHERE_WITH_DEPS);
        AnnotationService service = components.annotationService;
        assertNull(service.findById(localOnly.id));
        assertNull(service.findById(otherAccount.id));
        Annotation marked = (Annotation) service.findById(inCloud.id);
        assertTrue(marked.deleted);
        assertEquals(SynchroAction.DELETE_EVERYWHERE_WITH_DEPS, marked.action);
    }

    @Test
    public void findsABookByItsBareFileNameOnlyFromAPath() {
        // A deleted book with only a bare file name stored.
        BookInfos book = new BookInfos();
        book.filename = "b.epub";
        book.deleted = true;
        manager.save(book);
        // A full path matches by its last part, deleted books included; the bare name alone finds
        // nothing.
        assertTrue(manager.findByFilename("/elsewhere/b.epub").deleted);
        assertNull(manager.findByFilename("b.epub"));
    }
}
