/*
 * Checks StorageJsBridge, which saves, checks and deletes per-book files and applies localStorage
 * changes. It answers each request id by evaluating xpub.resolve(id, result) in the WebView, and
 * pageGot reads that script back after running the main looper. Files land where LocalFileStorage
 * places them for the book. A saved file is queued as a LOCAL_STORAGE upload. Saving without the
 * storage permission asks for it first.
 */
package app.webview.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import app.library.core.cloud.model.CloudFileEntry;

import com.google.gson.JsonParser;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.Components;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.reader.engine.xpub.api.XpubJsApi;
import com.ixrovel.android.reader.engine.xpub.storage.LocalFileStorage;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageJsBridgeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MnoActivity activity;
    private WebView webView;
    private StorageJsBridge bridge;
    private File notes;
    private BookInfos book;
    private Components components = BookariApplication.instance.components;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MnoActivity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        book = new BookInfos();
        book.setFilePath(tmp.newFile("book.epub").getAbsolutePath());
        // Saving gives the book the id under which the queued cloud file rows are looked up later.
        components.bookSyncManager.save(book);
        bridge = new StorageJsBridge(activity, new XpubJsApi(webView), "http://127.0.0.1", book,
                components.bookService, components.storedFileService);
        // Where the bridge is expected to write notes.txt of the FILE namespace for this book.
        notes = new LocalFileStorage(book, null).getFile(Namespace.FILE, "notes.txt");
    }

    private String pageGot() {
        // Idles the main looper first, so any reply queued there has run and the last evaluated
        // script answers the latest call.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void savesChecksAndDeletesAFile() throws Exception {
        // Granted up front, so the save runs without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.notifyStorageSave("file", "notes.txt", "text/plain", "hello", 7);
        // A result of 0 marks success. The denied case resolves the same request with 1.
        assertEquals("xpub.resolve(7,0)", pageGot());
        assertEquals("hello", FileUtils.readFileToString(notes, StandardCharsets.UTF_8));
        CloudFileEntry queued = components.cloudFileDao.findByDocument(book.id,
                Collections.singletonList(CloudFileType.LOCAL_STORAGE)).get(0);
        // The save queues the file's absolute path as an UPLOAD row of type LOCAL_STORAGE.
        assertTrue(queued.path.equals(notes.getAbsolutePath()) && queued.action == SynchroAction.UPLOAD);
        bridge.exists("file", "notes.txt", 8);
        assertEquals("xpub.resolve(8,true)", pageGot());
        bridge.notifyStorageDelete("file", "notes.txt", 9);
        assertEquals("xpub.resolve(9,0)", pageGot());
        assertFalse(notes.exists());
    }

    @Test
    public void appliesBackToBackLocalStorageChangesOneAtATime() throws Exception {
        File file = new LocalFileStorage(book, null).getFile(Namespace.LOCAL_STORAGE, "localStorage.json");
        // Twelve changes are sent back to back, each with its own key. The final file must hold
        // all 12, so no change may overwrite another.
        for (int i = 1; i <= 12; i++) {
            bridge.notifyLocalStorage("{\"key\":\"k" + i + "\",\"newValue\":\"v\"}");
        }
        Set<String> keys = Set.of();
        // Polls every 20 ms for up to 10 seconds, since the file is written after the calls
        // return. A read that hits a half-written file fails to parse and is retried on the next
        // pass.
        for (long end = System.currentTimeMillis() + 10_000; keys.size() < 12 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            try {
                keys = JsonParser.parseString(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).getAsJsonObject().keySet();
            } catch (Exception partlyWritten) {
            }
        }
        assertEquals(12, keys.size());
    }

    @Test
    public void deniedPermissionSavesNothing() {
        bridge.notifyStorageSave("file", "notes.txt", "text/plain", "hello", 7);
        // The save without permission requests it. Answering "denied" must resolve request 7 with
        // 1 and leave no file behind.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("xpub.resolve(7,1)", pageGot());
        assertFalse(notes.exists());
    }
}
