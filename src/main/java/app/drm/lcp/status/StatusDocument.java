/*
 * Plain holder for one license status document. The identity, status, message and update fields
 * are fixed at construction, while links and events start as empty mutable lists for the caller to
 * fill. findLink and isActive answer the checks StatusActionTask makes before it offers a return
 * or renew.
 */
package app.drm.lcp.status;

import java.util.ArrayList;
import java.util.Collection;

public class StatusDocument {
    public String publicationChecksum;
    public String potentialRightsEnd = "";
    public final String id;
    public final String status;
    public final String message;
    public final String updatedLicense;
    public final String updatedStatus;
    public final Collection<StatusDocumentLink> links;
    public final Collection<StatusDocumentEvent> events;

    public StatusDocument(String id, String status, String message, String updatedLicense, String updatedStatus) {
        this.id = id;
        this.status = status;
        this.message = message;
        this.updatedLicense = updatedLicense;
        this.updatedStatus = updatedStatus;
        this.links = new ArrayList<>();
        this.events = new ArrayList<>();
    }

    public StatusDocumentLink findLink(String rel) {
        for (StatusDocumentLink link : links) {
            // Returns the first link whose rel equals the argument exactly, so any later
            // duplicates are never seen. A null argument matches nothing, because link rels are
            // never null.
            if (org.apache.commons.lang3.StringUtils.equals(rel, link.rel)) {
                return link;
            }
        }
        return null;
    }

    public boolean isActive() {
        // The comparison is case-sensitive: a status of "Active" or a null status gives false.
        return org.apache.commons.lang3.StringUtils.equals(this.status, "active");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StatusDocument{id='");
        sb.append(id).append('\'').append(", status='");
        sb.append(status).append('\'').append(", message='");
        sb.append(message).append('\'').append(", updatedLicense='");
        sb.append(updatedLicense).append('\'').append(", updatedStatus='");
        sb.append(updatedStatus).append('\'').append(", potentialRightsEnd='");
        sb.append(potentialRightsEnd).append('\'').append(", publicationChecksum='");
        sb.append(publicationChecksum).append('\'').append('}');
        return sb.toString();
    }
}
