/*
 * Checks the share flow under Robolectric. Each test builds a ShareContent from local files and
 * hands it to ShareIntents.openShareOptions on a real activity, then reads back the chooser that
 * the activity started. One file goes out as ACTION_SEND with the MIME type of its extension.
 * Several files are packed into one zip named from zipName. A folder or a missing file starts no
 * chooser at all.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.storage.StorageUtils;

import com.ixrovel.android.explorer.model.LocalFileSystemProxy;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.ui.share.ShareContent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A field initialiser, so JUnit builds a fresh activity for each test method. Its shadow
     * records every activity it starts.
     */
    private final MnoActivity activity = Robolectric.buildActivity(MnoActivity.class).setup().get();

    /**
     * Returns the intent wrapped in the started chooser's EXTRA_INTENT. It returns null when
     * openShareOptions started nothing, which is how the refusal cases are detected.
     */
    private Intent share(File... files) {
        ShareContent content = new ShareContent();
        content.fileClass = LocalFileSystemProxy.class;
        content.zipName = "notes";
        content.files = new ArrayList<>();
        for (File file : files) {
            content.files.add(new LocalFileSystemProxy(file));
        }
        ShareIntents.INSTANCE.openShareOptions(activity, content);
        // getNextStartedActivity removes the recorded start, so a second share call in the same
        // test sees only its own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesOneFileWithItsType() throws IOException {
        File book = tmp.newFile("book.epub");
        Intent send = share(book);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/epub+zip", send.getType());
        assertEquals(Uri.fromFile(book), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void zipsSeveralFiles() throws IOException {
        File a = tmp.newFile("a.txt");
        File b = tmp.newFile("b.txt");
        Files.write(b.toPath(), "bee".getBytes());
        Intent send = share(a, b);
        // The zip is expected in the temp folder of external storage, named from zipName plus
        // ".zip".
        File zip = new File(StorageUtils.INSTANCE.getExternalStoragePath(), "temp/notes.zip");
        assertEquals("application/zip", send.getType());
        assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        try (ZipFile archive = new ZipFile(zip)) {
            // The entry sizes prove that content was copied: a.txt is empty, and b.txt holds the
            // three bytes of "bee".
            assertEquals(0, archive.getEntry("a.txt").getSize());
            assertEquals(3, archive.getEntry("b.txt").getSize());
        }
        // A set that contains one missing path is shared not at all, not even in part.
        assertNull(share(a, new File(tmp.getRoot(), "missing.txt")));
    }

    @Test
    public void refusesFolders() throws IOException {
        assertNull(share(tmp.newFile("a.txt"), tmp.newFolder("dir")));
        // A refusal is reported to the user by a toast, not by an exception.
        assertEquals("A folder cannot be shared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void title() {
        assertEquals("Share 3 books (Brazilian Portuguese)", ShareIntents.INSTANCE.getShareTitle(activity, 3, "books"));
    }
}
