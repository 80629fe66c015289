package app.drm.lcp;

import app.drm.lcp.status.StatusDocumentSession;

import io.reactivex.rxjava3.core.CompletableEmitter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Where LcpStatusDocumentHandler hands a session whose status document changed: the session goes
 * to sessionReference, then emitter completes.
 */
public class StatusDocumentResult {
    public final AtomicReference<StatusDocumentSession> sessionReference;
    public final CompletableEmitter emitter;

    public StatusDocumentResult(AtomicReference<StatusDocumentSession> sessionReference, CompletableEmitter emitter) {
        this.sessionReference = sessionReference;
        this.emitter = emitter;
    }
}
