/*
 * Checks how the app's ReaderEngineProvider picks a reading engine for a path or a BookInfos. A
 * minimal EPUB is built in the temp folder, and logged searches Robolectric's captured log for
 * lines the provider writes. The tests cover the engine chosen per extension and per format, the
 * publisher and ISBN read from the package document, and an LCP EPUB that is routed without its
 * file being opened.
 */
package com.ixrovel.library.services.readerengines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.library.readerengines.AppReaderEngineProvider;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReaderEngineProviderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ReaderEngineProvider provider = BookariApplication.instance.components.readerEngineProvider;

    /**
     * Just enough of an EPUB for the package document to be found: container.xml names
     * OEBPS/content.opf as its rootfile.
     */
    private String epub() throws IOException {
        File file = tmp.newFile("Book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write("<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>".getBytes());
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            // Two identifiers, a uuid and one with scheme ISBN. Only the ISBN value is expected in
            // the log.
            zip.write(("<package><metadata><dc:publisher>X</dc:publisher>\n<dc:identifier id=\"uid\">urn:uuid:1</dc:identifier>\n"
                    + "<dc:identifier opf:scheme=\"ISBN\">9782700506</dc:identifier></metadata></package>").getBytes());
        }
        return file.getPath();
    }

    /**
     * True when any captured log message contains the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachFormatOpensInItsEngine() throws IOException {
        assertEquals(ReaderSDK.READIUM, provider.createBookReaderForPath(epub()).getReaderSDK());
        // The .lcpl and .pdf files are empty, so the engine has to follow from the file name.
        assertEquals(ReaderSDK.READIUM, provider.createBookReaderForPath(tmp.newFile("a.lcpl").getPath()).getReaderSDK());
        assertEquals(ReaderSDK.PDFIUM, provider.createBookReaderForPath(tmp.newFile("a.pdf").getPath()).getReaderSDK());
        BookInfos pdf = new BookInfos();
        pdf.setMetadata(TypeMetadata.FORMAT, Mimetypes.PDF.mimetype);
        // SettingsSdkResolver is an inner class of AppReaderEngineProvider, so it needs the cast
        // and an outer instance. A BookInfos with PDF format resolves to PDFIUM under the current
        // reader settings.
        assertEquals(ReaderSDK.PDFIUM, ((AppReaderEngineProvider) provider).new SettingsSdkResolver(
                BookariApplication.instance.components.readerSettings).resolveSdk(pdf).sdk);
    }

    @Test
    public void readsPublisherAndIsbnOfThePackageDocument() throws IOException {
        provider.createBookReaderForPath(epub());
        assertTrue(logged("createBookReader, publisher: X"));
        assertTrue(logged("createBookReader, isbn: 9782700506"));
    }

    @Test
    public void lcpEpubGoesToReadiumWithoutOpeningTheFile() {
        BookInfos book = new BookInfos();
        // The path names a file that is never created. The missing "createBookReader, filePath"
        // log line confirms that it was not opened.
        book.setFilePath(tmp.getRoot() + "/book.epub");
        book.drm = DRM.LCP;
        book.setMetadata(TypeMetadata.FORMAT, Mimetypes.EPUB.mimetype);
        book.setMetadata(TypeMetadata.FORMAT_VERSION, "3.0");
        assertEquals(ReaderSDK.READIUM, provider.detectSdk(book));
        assertEquals(ReaderSDK.READIUM, provider.createBookReaderForInfos(book).getReaderSDK());
        assertFalse(logged("createBookReader, filePath"));
    }
}
