/*
 * Drives the license status step for one downloaded book. For each license, process shuts down any
 * earlier session and opens a new StatusDocumentSession on the book path with a device ID
 * provider. It then clears the owner's pending state, attaches a LicenseSessionBase listener and
 * starts a StatusDocumentRequest. The action fixed at construction later decides, in
 * StatusActionTask, whether the handler just finishes, asks the user to return or renew through
 * showConfirmDialog, or hands the session to the StatusDocumentResult.
 */
package app.drm.lcp.status;

import app.drm.lcp.LcpActivityHandler;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpPendingState;
import app.drm.lcp.StatusDocumentResult;
import app.drm.lcp.status.requests.StatusDocumentRequest;
import app.util.Runnables;

import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.readium.sdk.lcp.License;
import org.readium.sdk.lcp.StatusDocumentHandler;

/**
 * Handles the LCP license status document of a downloaded book.
 */

public class LcpStatusDocumentHandler extends LcpActivityHandler implements StatusDocumentHandler {

    public final BookariApplication app;
    public final LcpPendingState owner;
    public final File bookPath;
    /**
     * Read by StatusActionTask; only FINISH, RETURN, RENEW and RESULT are acted on.
     */
    public final LcpStatusDocumentAction action;
    public final StatusDocumentResult handlerState;
    /**
     * The current session. process replaces it, while finish closes it but keeps the reference.
     */
    public StatusDocumentSession session;

    /**
     * Leaves handlerState null, so the RESULT action must not be used with this constructor.
     */
    public LcpStatusDocumentHandler(LcpDrmSystem lcpDrmSystem, File bookPath, LcpPendingState owner, BookariApplication app, MnoActivity mnoActivity, LcpStatusDocumentAction action, Runnable runnable) {
        super(lcpDrmSystem, mnoActivity, runnable);
        this.bookPath = bookPath;
        this.owner = owner;
        this.app = app;
        this.action = action;
        handlerState = null;
    }

    /**
     * Result-mode constructor: it uses a no-op completion, and the RESULT action reports through
     * handlerState instead.
     */
    public LcpStatusDocumentHandler(LcpDrmSystem lcpDrmSystem, File bookPath, LcpPendingState owner, BookariApplication app, MnoActivity mnoActivity, LcpStatusDocumentAction action, @NonNull StatusDocumentResult handlerState) {
        super(lcpDrmSystem, mnoActivity, Runnables.noop());
        this.bookPath = bookPath;
        this.owner = owner;
        this.app = app;
        this.action = action;
        this.handlerState = handlerState;
    }

    /**
     * Asks the user to confirm a status event such as "return" or "renew". callback receives true
     * only from Yes, and only the first of the dialog's answers.
     */
    public final void showConfirmDialog(String event, ResultCallback resultCallback) {
        // Cancel and dismiss listeners can both fire for one dialog; for example, No cancels the
        // dialog and then dismisses it. This flag lets only the first answer through.
        AtomicBoolean answered = new AtomicBoolean();
        ResultCallback callback = confirmed -> {
            if (answered.compareAndSet(false, true)) {
                resultCallback.onResult(confirmed);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mnoActivity);
        builder.setTitle("LCP EPUB => LSD [" + event + "]?");
        builder.setMessage("License Status Document [" + event + "] LCP EPUB?");
        builder.setOnCancelListener(new CancelListener(callback));
        builder.setOnDismissListener(new DismissListener(callback));
        builder.setPositiveButton("Yes", new ConfirmClickListener(callback));
        builder.setNegativeButton("No", CancelClickListener.INSTANCE);
        // The back key and, below, touches outside the dialog cancel it, which CancelListener
        // reports as false.
        builder.setCancelable(true);
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public void process(@NonNull License license) {
        // Properly close down previous drm session.
        if (session != null) {
            // An already closed session is skipped, so its listener is not finished a second time.
            if (!session.closed) {
                session.closed = true;
                session.license.setStatusDocumentProcessingFlag(false);
                if (session.listener != null) {
                    StatusDocumentSession.Listener.finish(session.listener);
                }
            }

            // The reference is dropped even when the session was already closed, so the new
            // session always replaces it.
            session = null;
        }

        // Create new session for license status document processing.
        String absolutePath = bookPath.getAbsolutePath();
        session = new StatusDocumentSession(this.mnoActivity, lcpDrmSystem.service, absolutePath, license, new DeviceIdProvider(this, app), false);
        // Clear the pending LCP state.
        owner.pendingLicense = null;
        owner.pendingBook = null;
        owner.pendingCallback = null;

        // The listener is attached before the request that receives the session is started.
        session.listener = new LicenseSessionBase(this, session, license);
        // Start processing the status document.
        new StatusDocumentRequest(session, session.statusDocument, session.service).start();
    }

    /** Closes the session and clears its license's processing flag, then runs the completion. */
    @Override
    public void finish() {
        // session is null when process never ran. Unlike process, this closes the session and
        // clears the flag even if the session is already closed.
        if (session != null) {
            session.closed = true;
            session.license.setStatusDocumentProcessingFlag(false);
        }
        super.finish();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LcpStatusDocumentHandler");
        // The identity hash tells instances apart and is appended with no separator, for example
        // LcpStatusDocumentHandler12345{lcpDrmSystem=...}.
        sb.append(System.identityHashCode(this));
        sb.append("{lcpDrmSystem=");
        sb.append(lcpDrmSystem);
        sb.append(", bookPath=");
        sb.append(bookPath);
        sb.append(", mnoActivity=");
        sb.append(mnoActivity);
        sb.append('}');
        return sb.toString();
    }
}
