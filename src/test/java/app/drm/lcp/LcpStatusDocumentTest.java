/*
 * Drives LcpStatusDocumentHandler against a local server that answers every path with a status
 * document, whose updated status comes from a field the test changes. Requests to /return are
 * recorded and answered with a returned document. A first processing of a book finishes. Changing
 * the updated status makes the next processing meet a changed document and act on it: offer the
 * return in a dialog, or finish when no renew link exists. Other tests check the confirm dialog's
 * answers, completion counts when one handler processes twice, and how a saved document is parsed
 * and matched.
 */
package app.drm.lcp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import app.base.platform.settings.AndroidAppSettings;
import app.drm.lcp.status.LcpStatusDocumentHandler;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentSession;
import app.drm.lcp.status.requests.StatusRequest;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.readium.sdk.lcp.License;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LcpStatusDocumentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final BookariApplication app = BookariApplication.instance;
    /**
     * CopyOnWriteArrayList, since the server thread appends while the test thread reads.
     */
    private final List<String> returns = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    /**
     * volatile, since the server thread reads it on each request while the test changes it between
     * processings.
     */
    private volatile String updated = "s1";
    /**
     * Counts calls of the handler's completion callback.
     */
    private int finished;

    static String lsd(String status, String updated, String base) {
        // The JSON is written with single quotes and then converted to double quotes; the return
        // link is a template with id and name, e.g. base/return{?id,name}.
        return ("{'id':'lsd-1','status':'" + status + "','message':'m','updated':{'license':'L','status':'" + updated
                + "'},'links':[{'rel':'return','href':'" + base + "/return{?id,name}','templated':true}],"
                + "'events':[{'type':'register'}],'potential_rights':{'end':'E'}}").replace('\'', '"');
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // Any path but /return gets an active document carrying the current updated value.
            String answer = lsd("active", updated, base);
            if (exchange.getRequestURI().getPath().equals("/return")) {
                returns.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
                // The return answer is a returned document with a new updated value, s3.
                answer = lsd("returned", "s3", base);
            }
            // answer.length() equals the byte count only because the text is all ASCII.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds and fails on timeout, idling the main looper between checks so
     * posted dialogs and callbacks can run.
     */
    private void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private LcpStatusDocumentHandler handler(File book, LcpStatusDocumentAction action) {
        // The last argument is the completion callback, counted in finished.
        return new LcpStatusDocumentHandler(app.components.lcpDrmSystem, book, new LcpPendingState(), app,
                Robolectric.buildActivity(MnoActivity.class).setup().get(), action, () -> finished++);
    }

    private StatusDocumentSession process(File book, LcpStatusDocumentAction action) {
        LcpStatusDocumentHandler handler = handler(book, action);
        // A license whose only link is the status link to the local server.
        handler.process(new License("{\"links\":[{\"rel\":\"status\",\"href\":\"" + base + "/lsd\"}]}"));
        return handler.session;
    }

    /** First processing finishes, saving the document; once it changes, the return is offered. */
    private StatusDocumentSession offerReturn() throws Exception {
        File book = folder.newFile("book.epub");
        process(book, LcpStatusDocumentAction.RETURN);
        await(() -> finished == 1);
        // Changing updated.status makes the next fetched document differ from the first one.
        updated = "s2";
        StatusDocumentSession session = process(book, LcpStatusDocumentAction.RETURN);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog title expected for the return offer.
        assertEquals("LCP EPUB => LSD [return]?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return session;
    }

    @Test
    public void yesSendsTheReturnAndTakesItsAnswer() throws Exception {
        StatusDocumentSession session = offerReturn();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes sends the return, and the session then holds the returned document from the server's
        // answer.
        await(() -> "returned".equals(session.statusDocument.status));
        String id = ((AndroidAppSettings) app.settings).getDeviceId();
        // Exactly one PUT, with the template filled with the device id and the device model.
        assertEquals(List.of("PUT id=" + id + "&name=" + Build.MODEL), returns);
        // One completion per processing: two in all.
        assertEquals(2, finished);
    }

    @Test
    public void noSendsNothingAndFinishesOnce() throws Exception {
        offerReturn();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No closes the dialog, sends no request and still completes the second processing once.
        assertFalse(dialog.isShowing());
        assertEquals(2, finished);
        assertTrue(returns.isEmpty());
    }

    @Test
    public void theConfirmDialogGivesOneAnswer() throws Exception {
        LcpStatusDocumentHandler handler = handler(folder.newFile("book.epub"), LcpStatusDocumentAction.RETURN);
        List<Boolean> answers = new ArrayList<>();
        // Two dialogs in a row, answered yes then no, must give exactly one answer each, in that
        // order.
        handler.showConfirmDialog("return", answers::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        handler.showConfirmDialog("renew", answers::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void aChangedDocumentWithoutTheRenewLinkFinishes() throws Exception {
        File book = folder.newFile("book.epub");
        process(book, LcpStatusDocumentAction.RENEW);
        await(() -> finished == 1);
        updated = "s2";
        process(book, LcpStatusDocumentAction.RENEW);
        await(() -> finished == 2);
    }

    @Test
    public void eachProcessingOfOneHandlerCompletesOnce() throws Exception {
        // One handler processes twice; the second session must close and finished must reach
        // exactly 2, so neither run completes twice.
        LcpStatusDocumentHandler handler = handler(folder.newFile("book.epub"), LcpStatusDocumentAction.FINISH);
        License license = new License("{\"links\":[{\"rel\":\"status\",\"href\":\"" + base + "/lsd\"}]}");
        handler.process(license);
        await(() -> finished == 1);
        updated = "s2";
        handler.process(license);
        await(() -> handler.session.closed);
        assertEquals(2, finished);
    }

    @Test
    public void readsTheSavedDocumentAndMatches() throws Exception {
        File book = folder.newFile("book.epub");
        // The saved document sits beside the book as the book path plus .lsd.json.
        FileUtils.writeStringToFile(new File(book + ".lsd.json"), lsd("active", "s1", "h"), "UTF-8");
        // Making the session reads the saved file into statusDocument.
        StatusDocumentSession session = new StatusDocumentSession(app, null, book.getPath(), new License("{}"), null, false);
        StatusDocument document = session.statusDocument;
        // The JSON has no checksum, so toString shows it as null.
        assertEquals("StatusDocument{id='lsd-1', status='active', message='m', updatedLicense='L', updatedStatus='s1',"
                + " potentialRightsEnd='E', publicationChecksum='null'}", document.toString());
        // templated is kept as the text true.
        assertEquals("true", document.findLink("return").templated);
        assertEquals("register", document.events.iterator().next().type);
        // The first document differs in status and links but shares updated status s1, so it
        // matches; s2 does not.
        assertTrue(session.matches(StatusRequest.parse(lsd("returned", "s1", "x"))));
        assertFalse(session.matches(StatusRequest.parse(lsd("active", "s2", "h"))));
    }
}
