/*
 * Carries out the handler's chosen action for a status document. If the session holds a document
 * that does not match the one this task was built with, the action decides what happens. FINISH
 * finishes the handler. RETURN and RENEW ask for confirmation when the session is active and its
 * current document offers that link, and otherwise finish. RESULT hands the session to the result
 * holder. When the session has no document, or its document matches, the handler simply finishes.
 */
package app.drm.lcp.status;

import app.drm.lcp.StatusDocumentResult;

import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;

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
        if (session.statusDocument != null && !session.matches(statusDocument)) {
            LcpStatusDocumentHandler lcpStatusDocumentHandler = sessionHandler.handler;
            LcpStatusDocumentAction action = lcpStatusDocumentHandler.action;
            if (action == LcpStatusDocumentAction.FINISH) {
                lcpStatusDocumentHandler.finish();
            } else if (action == LcpStatusDocumentAction.RETURN) {
                if (session.isActive()) {
                    // The link is looked up on the session's current document, not on the one this
                    // task was built with.
                    StatusDocument currentDocument = session.statusDocument;
                    if (currentDocument != null && currentDocument.findLink("return") != null) {
                        // Yes starts a ReturnRequest that is handed FinishCallback; No goes
                        // straight to FinishCallback.
                        lcpStatusDocumentHandler.showConfirmDialog("return", new ContinueCallback(new FinishCallback(session), session));
                        return;
                    }
                }
                lcpStatusDocumentHandler.finish();
            } else if (action == LcpStatusDocumentAction.RENEW) {
                if (session.isActive()) {
                    StatusDocument currentDocument = session.statusDocument;
                    if (currentDocument != null && currentDocument.findLink("renew") != null) {
                        lcpStatusDocumentHandler.showConfirmDialog("renew", new RenewCallback(new FinishCallback(session), session));
                        return;
                    }
                }
                lcpStatusDocumentHandler.finish();
            } else if (action == LcpStatusDocumentAction.RESULT) {
                StatusDocumentResult result = lcpStatusDocumentHandler.handlerState;
                // Unlike the other branches, nothing finishes the handler here, so the session
                // stays open for whoever reads sessionReference.
                result.sessionReference.set(session);
                result.emitter.onComplete();
            }
        } else {
            sessionHandler.handler.finish();
        }
    }
}
