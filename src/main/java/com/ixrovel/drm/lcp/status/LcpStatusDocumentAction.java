package com.ixrovel.drm.lcp.status;

/**
 * What LcpStatusDocumentHandler does with a changed status document. Finish only, offer the
 * return, offer the renewal, or hand the session to a StatusDocumentResult.
 */
public enum LcpStatusDocumentAction {
    FINISH,
    RETURN,
    RENEW,
    RESULT
}
