/*
 * Continues a return after the confirm dialog. A yes starts a ReturnRequest on the session's
 * current status document with the wrapped callback; a no passes false straight to that callback.
 */
package app.drm.lcp.status;

import app.drm.lcp.status.requests.ReturnRequest;

public final class ContinueCallback implements ResultCallback {
    public final ResultCallback callback;
    public final StatusDocumentSession session;

    public ContinueCallback(ResultCallback callback, StatusDocumentSession session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (!confirmed) {
            callback.onResult(false);
        } else {
            new ReturnRequest(session, session.statusDocument, callback).start();
        }
    }
}
