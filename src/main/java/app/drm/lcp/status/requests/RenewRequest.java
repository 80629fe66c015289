package app.drm.lcp.status.requests;

import app.drm.lcp.status.ResultCallback;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentSession;

/**
 * Renews the loan through the status document's renew link.
 */
public class RenewRequest extends LoanRequest {
    public RenewRequest(StatusDocumentSession session, StatusDocument statusDocument, ResultCallback callback) {
        super(session, statusDocument, callback, "renew");
    }
}
