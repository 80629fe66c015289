/*
 * Checks LCP acquisition end to end against a local HTTP server that serves a generated EPUB at
 * /book.epub and 404 for any other path. Each test builds a license whose publication link points
 * at that server and calls acquire. A good download must return the license id, keep the book's
 * entries, embed the license text, and report rising progress that ends at 100 percent. A failed
 * one must return null and leave no file. A last test checks how ProgressResponseBody and
 * ProgressSource report progress for known and unknown lengths, and what the net provider's
 * transfer callback keeps.
 */
package app.drm.lcp;

import static org.junit.Assert.*;

import app.drm.lcp.download.AcquisitionHandler;
import app.drm.lcp.download.LicenseAcquisition;
import app.drm.lcp.download.ProgressResponseBody;
import app.drm.lcp.download.ProgressSource;

import com.ixrovel.android.library.BookariApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okhttp3.ResponseBody;
import okio.Buffer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.NetProviderCallback;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LcpAcquisitionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Values the progress listener collects: percentages in acquire, raw values in progressRule.
     */
    private final List<Double> progress = new ArrayList<>();

    @Before
    public void serveEpub() throws Exception {
        ByteArrayOutputStream epub = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(epub)) {
            zip.putNextEntry(new ZipEntry("OEBPS/text.xhtml"));
            byte[] text = new byte[300_000];
            // Random bytes barely compress, so the archive stays near 300 KB; the fixed seed 1
            // makes the content the same on every run.
            new java.util.Random(1).nextBytes(text);
            zip.write(text);
        }
        // Port 0 lets the system pick a free port, which acquire reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/book.epub")) {
                // The exact body length is sent; any other path gets 404 with no body, which -1
                // means.
                exchange.sendResponseHeaders(200, epub.size());
                epub.writeTo(exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private String acquire(String path, File destination) throws Exception {
        // A minimal license: only an id and a publication link to the local server plus the given
        // path.
        String license = "{\"id\":\"lic-1\",\"links\":[{\"rel\":\"publication\",\"href\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + path + "\"}]}";
        // The listener turns each report into a percent, e.g. 150000 out of 300000 becomes 50.0.
        return BookariApplication.instance.components.lcpDrmSystem.acquire(new License(license), destination,
                (step, value, total) -> progress.add(value / total * 100));
    }

    @Test
    public void acquiresThePublication() throws Exception {
        File book = new File(folder.getRoot(), "book.epub");
        // On success acquire returns the license id.
        assertEquals("lic-1", acquire("/book.epub", book));

        try (ZipFile zip = new ZipFile(book)) {
            // The license text is written into the EPUB at META-INF/license.lcpl, while the book's
            // own entry must still be there.
            assertTrue(IOUtils.toString(zip.getInputStream(zip.getEntry("META-INF/license.lcpl")), "UTF-8")
                    .startsWith("{\"id\":\"lic-1\","));
            assertNotNull(zip.getEntry("OEBPS/text.xhtml"));
        }
        // Progress must come in more than two reports, never fall between reports, and end at
        // exactly 100.
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        assertEquals(100.0, progress.get(progress.size() - 1), 0.001);
    }

    @Test
    public void failedDownloadCancels() throws Exception {
        File book = new File(folder.getRoot(), "missing.epub");
        // A 404 makes acquire return null and leaves nothing at the destination.
        assertNull(acquire("/missing.epub", book));
        assertFalse(book.exists());
    }

    @Test
    public void progressRule() throws Exception {
        // Here the listener stores the raw value, not a percent; the other three
        // LicenseAcquisition arguments are null.
        AcquisitionHandler handler = new AcquisitionHandler(new LicenseAcquisition((s, v, t) -> progress.add(v), null, null, null));
        ProgressResponseBody known = new ProgressResponseBody(ResponseBody.create(new byte[1000], null), handler);
        ProgressSource source = new ProgressSource(known, known.body.source());
        // After 5 of 1000 bytes, 0.5 percent, the test expects no report; after 10 bytes it
        // expects 1.0.
        source.read(new Buffer(), 5);
        assertTrue(progress.isEmpty());
        source.read(new Buffer(), 5);
        assertEquals(List.of(1.0), progress);

        // Length -1 marks an unknown size; after reading 400 of the 1000 bytes the test expects
        // 50.0, not 40.
        ProgressResponseBody unknown = new ProgressResponseBody(
                ResponseBody.create(new Buffer().write(new byte[1000]), null, -1), handler);
        new ProgressSource(unknown, unknown.body.source()).read(new Buffer(), 400);
        assertEquals(List.of(1.0, 50.0), progress);

        // The transfer callback must keep the buffer size and content length it was made with,
        // including -1.
        NetProviderCallback transfer = BookariApplication.instance.components.lcpDrmSystem.service.netProvider
                .createNetProviderCallback("u", "p", 8192, -1);
        assertEquals(8192, transfer.bufferSize);
        assertEquals(-1, transfer.contentLength);
    }
}
