/*
 * Ends a return or renew chain. It ignores the answer and finishes the session's listener only
 * while the session is still open and has a listener.
 */
package app.drm.lcp.status;

public final class FinishCallback implements ResultCallback {
    public final StatusDocumentSession session;

    public FinishCallback(StatusDocumentSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (!session.closed && session.listener != null) {
            StatusDocumentSession.Listener.finish(session.listener);
        }
    }
}
