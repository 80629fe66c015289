/*
 * Checks values that BookInfos derives from its metadata and its file: the file format, the
 * display title, the normalised checksum and the text direction. It also checks moving the book
 * file together with its data folder.
 */
package com.hw.cookie.ebookreader.model;

import static org.junit.Assert.*;

import app.core.capture.model.CaptureInfo;
import app.core.io.storage.SdcardHelper;
import app.platform.storage.paths.StoragePaths;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookInfosTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static BookInfos epub(String version) {
        BookInfos book = new BookInfos();
        // Only format and format version are set, the two inputs getFileFormat is checked on.
        book.setMetadata(TypeMetadata.FORMAT, Mimetypes.EPUB.mimetype);
        book.setMetadata(TypeMetadata.FORMAT_VERSION, version);
        return book;
    }

    @Test public void fileFormatFollowsFormatMetadata() {
        assertEquals(FileFormat.EPUB3, epub("3.0").getFileFormat());
        assertEquals(FileFormat.EPUB2, epub("2.0.1").getFileFormat());
        // An EPUB without a version is UNDEFINED. Capture info turns even an EPUB 3.0 into
        // CAPTURE.
        assertEquals(FileFormat.UNDEFINED, epub(null).getFileFormat());
        BookInfos capture = epub("3.0");
        capture.setCaptureInfo(new CaptureInfo("{\"pages\":2}"));
        assertEquals(FileFormat.CAPTURE, capture.getFileFormat());
        BookInfos pdf = new BookInfos();
        pdf.setMetadata(TypeMetadata.FORMAT, Mimetypes.PDF.mimetype);
        assertEquals(FileFormat.PDF, pdf.getFileFormat());
    }

    @Test public void displayTitleFallsBackToFileName() {
        BookInfos book = new BookInfos();
        book.title = " ";
        book.setFilePath("/books/my_book.epub");
        // A blank title falls back to the file name without its extension, first letter
        // upper-cased: my_book.epub gives My_book.
        assertEquals("My_book", book.getDisplayTitle());
    }

    @Test public void checksumIsNormalised() throws Exception {
        BookInfos book = new BookInfos();
        book.setChecksum("abc");
        assertEquals("md5://00000000000000000000000000000abc", book.getChecksum());
        book.setChecksum("md5://RESCUE_CHECKSUM");
        assertEquals("md5://RESCUE_CHECKSUM", book.getChecksum());
        File file = tmp.newFile("b.epub");
        Files.write(file.toPath(), "abc".getBytes());
        book = new BookInfos();
        book.setFilePath(file.getPath());
        assertEquals("md5://900150983cd24fb0d6963f7d28e17f72", book.getChecksum());
    }

    @Test public void moveFileToMovesBookAndDataFolderWithoutOverwriting() throws Exception {
        // Redirects the book data folders into the temp folder, so resolveInnerFile stays inside
        // it.
        StoragePaths.bookDataRoot = tmp.newFolder("data");
        File from = tmp.newFile("a.epub");
        Files.write(from.toPath(), "book".getBytes());
        SdcardHelper fs = new SdcardHelper();
        // The data folder of a.epub, given a default.png so the test can see it move along with
        // the book.
        File data = fs.resolveInnerFile(from);
        data.mkdirs();
        Files.write(new File(data, "default.png").toPath(), "png".getBytes());
        BookInfos book = new BookInfos();
        book.setFilePath(from.getPath());
        File to = new File(tmp.newFolder("moved"), "a.epub");

        book.moveFileTo(to.getPath(), fs);

        assertEquals(to.getPath(), book.getFilePath());
        assertFalse(from.exists());
        assertEquals("book", new String(Files.readAllBytes(to.toPath())));
        assertTrue(new File(fs.resolveInnerFile(to), "default.png").exists());
        // After the move the old data folder is gone, and its content sits in the folder resolved
        // for the new path.
        assertFalse(data.exists());

        File other = tmp.newFile("c.epub");
        book.setFilePath(other.getPath());
        // Moving another file onto the now occupied target does nothing: the source stays, and the
        // target keeps its content.
        book.moveFileTo(to.getPath(), fs);
        assertTrue(other.exists());
        assertEquals("book", new String(Files.readAllBytes(to.toPath())));
    }

    @Test public void rightToLeftFromLanguage() {
        BookInfos book = new BookInfos();
        // "ar" is expected to read right to left, and "fr" left to right.
        book.setMetadata(TypeMetadata.LANGUAGE, "ar");
        assertTrue(book.isRightToLeft());
        book.setMetadata(TypeMetadata.LANGUAGE, "fr");
        assertFalse(book.isRightToLeft());
    }
}
