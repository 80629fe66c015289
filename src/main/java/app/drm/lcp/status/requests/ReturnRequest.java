package app.drm.lcp.status.requests;

import app.drm.lcp.status.ResultCallback;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentSession;

/**
 * Returns the loan through the status document's return link.
 */
public class ReturnRequest extends LoanRequest {
    public ReturnRequest(StatusDocumentSession session, StatusDocument statusDocument, ResultCallback callback) {
        super(session, statusDocument, callback, "return");
    }
}
