package app.drm.lcp.status;

import android.content.Context;

import app.drm.lcp.status.requests.StatusRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.Service;

/**
 * One processing of a license's status document for one book. statusDocument is the document
 * known before this processing: the one last saved beside the book, null the first time.
 */
public class StatusDocumentSession {
    public final Context context;
    public final Service service;
    public final String bookPath;
    public final License license;
    public final DeviceIdSource deviceIdSource;
    public boolean closed;
    public StatusDocument statusDocument;
    public Listener listener;

    public StatusDocumentSession(Context context, Service service, String bookPath, License license, DeviceIdSource deviceIdSource, boolean closed) {
        this.context = context;
        this.service = service;
        this.bookPath = bookPath;
        this.license = license;
        this.deviceIdSource = deviceIdSource;
        this.closed = closed;
        File saved = getSavedDocumentFile();
        if (saved.exists()) {
            try {
                statusDocument = StatusRequest.parse(FileUtils.readFileToString(saved, StandardCharsets.UTF_8));
            } catch (Exception e) {
                app.logging.Logs.broadcast.warnWithThrowable(e, "unreadable status document %s", saved);
            }
        }
        license.setStatusDocumentProcessingFlag(true);
    }

    /**
     * The book's status document, kept beside the book file.
     */
    public File getSavedDocumentFile() {
        return new File(bookPath + ".lsd.json");
    }

    /**
     * True when document has the id and the updated.status date of the session's document.
     */
    public boolean matches(StatusDocument document) {
        return StringUtils.equals(statusDocument.id, document.id)
                && StringUtils.equals(statusDocument.updatedStatus, document.updatedStatus);
    }

    public boolean isActive() {
        return statusDocument != null && statusDocument.isActive();
    }

    /**
     * Learns the end of the session's processing.
     */
    public static class Listener {
        public final StatusDocumentSession session;

        public Listener(StatusDocumentSession session) {
            this.session = session;
        }

        /**
         * Finishes the handler that started the session; the handler closes its session (this one,
         * its only live one), so later finishes do nothing.
         */
        public static void finish(Listener listener) {
            ((LicenseSessionBase) listener).handler.finish();
        }
    }

    /**
     * Gives the id of this device, sent to the status server.
     */
    public interface DeviceIdSource {
        String getDeviceId();
    }
}
