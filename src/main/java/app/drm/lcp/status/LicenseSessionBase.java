/*
 * Session listener that carries the handler and the license; StatusActionTask reads its handler to
 * pick the action and to finish.
 */
package app.drm.lcp.status;

import org.readium.sdk.lcp.License;

public class LicenseSessionBase extends StatusDocumentSession.Listener {
    public final LcpStatusDocumentHandler handler;
    public final License license;

    public LicenseSessionBase(LcpStatusDocumentHandler lcpStatusDocumentHandler, StatusDocumentSession session, License license) {
        super(session);
        this.handler = lcpStatusDocumentHandler;
        this.license = license;
    }
}
