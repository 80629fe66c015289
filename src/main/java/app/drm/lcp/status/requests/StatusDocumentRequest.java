package app.drm.lcp.status.requests;

import app.drm.lcp.status.FinishCallback;
import app.drm.lcp.status.LicenseSessionBase;
import app.drm.lcp.status.StatusActionTask;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;

import org.apache.commons.io.FileUtils;
import org.readium.sdk.lcp.Service;

/**
 * Fetches the status document that the license's status link names, acts on it with
 * StatusActionTask, then saves it as the book's document. statusDocument is the one known before.
 */
public class StatusDocumentRequest extends StatusRequest {
    public final Service service;

    public StatusDocumentRequest(StatusDocumentSession session, StatusDocument statusDocument, Service service) {
        super(session, statusDocument);
        this.service = service;
    }

    @Override
    protected Request request() {
        return new Request.Builder().url(session.license.getLink_Status()).build();
    }

    /**
     * A failed fetch only finishes the session.
     */
    @Override
    protected void onAnswer(String json, StatusDocument document) {
        if (document == null) {
            new FinishCallback(session).onResult(false);
            return;
        }
        new StatusActionTask((LicenseSessionBase) session.listener, session, document).run();
        try {
            FileUtils.writeStringToFile(session.getSavedDocumentFile(), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            app.logging.Logs.broadcast.warnWithThrowable(e, "could not save the status document of %s", session.bookPath);
        }
    }
}
