package app.drm.lcp.status;

import app.drm.lcp.StatusDocumentResult;

/**
 * Acts on a newly received status document, following the handler's configured action.
 */
public final class StatusActionTask implements Runnable {
    public final LicenseSessionBase sessionHandler;
    public final StatusDocumentSession session;
    public final StatusDocument statusDocument;

    public StatusActionTask(LicenseSessionBase sessionHandler, StatusDocumentSession session, StatusDocument statusDocument) {
        this.sessionHandler = sessionHandler;
        this.session = session;
        this.statusDocument = statusDocument;
    }

    @Override
    public final void run() {
        LicenseSessionBase sessionHandler = this.sessionHandler;
        StatusDocumentSession session = this.session;
        StatusDocument statusDocument = this.statusDocument;
        // With no previous document, or one matching the new one, the handler is only finished.
        if (session.statusDocument != null && !session.matches(statusDocument)) {
            LcpStatusDocumentHandler lcpStatusDocumentHandler = sessionHandler.handler;
            // Branches on the declaration order of LcpStatusDocumentAction, so reordering its
            // constants changes which branch runs.
            int ordinal = lcpStatusDocumentHandler.action.ordinal();
            if (ordinal == 0) {
                lcpStatusDocumentHandler.finish();
            } else if (ordinal == 1) {
                // The return dialog needs an active session whose current document has a "return"
                // link.
                if (session.isActive()) {
                    StatusDocument currentDocument = session.statusDocument;
                    if (currentDocument != null && currentDocument.findLink("return") != null) {
                        lcpStatusDocumentHandler.showConfirmDialog("return", new ContinueCallback(new FinishCallback(session), session));
                        return;
                    }
                }
                lcpStatusDocumentHandler.finish();
            } else if (ordinal == 2) {
                // The renew dialog likewise needs an active session with a "renew" link.
                if (session.isActive()) {
                    StatusDocument currentDocument = session.statusDocument;
                    if (currentDocument != null && currentDocument.findLink("renew") != null) {
                        lcpStatusDocumentHandler.showConfirmDialog("renew", new RenewCallback(new FinishCallback(session), session));
                        return;
                    }
                }
                lcpStatusDocumentHandler.finish();
            } else if (ordinal == 3) {
                // handlerState is non-null only when the handler was built with the
                // StatusDocumentResult constructor.
                StatusDocumentResult result = lcpStatusDocumentHandler.handlerState;
                result.sessionReference.set(session);
                result.emitter.onComplete();
            }
        } else {
            sessionHandler.handler.finish();
        }
    }
}
