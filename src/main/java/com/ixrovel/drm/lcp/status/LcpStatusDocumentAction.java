package com.ixrovel.drm.lcp.status;

/**
 * What LcpStatusDocumentHandler does with a changed status document. StatusActionTask switches on
 * the order: finish only, offer the return, offer the renewal, hand the session to a
 * StatusDocumentResult.
 */
public enum LcpStatusDocumentAction {
    FINISH,
    RETURN,
    RENEW,
    RESULT
}
