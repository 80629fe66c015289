/*
 * Continues a renew after the confirm dialog. A yes starts a RenewRequest on the session's current
 * status document with the wrapped callback; a no passes false straight to that callback.
 */
package app.drm.lcp.status;

import app.drm.lcp.status.requests.RenewRequest;

public final class RenewCallback implements ResultCallback {
    public final ResultCallback callback;
    public final StatusDocumentSession session;

    public RenewCallback(ResultCallback callback, StatusDocumentSession session) {
        this.callback = callback;
        this.session = session;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (!confirmed) {
            callback.onResult(false);
        } else {
            new RenewRequest(session, session.statusDocument, callback).start();
        }
    }
}
