/*
 * Immutable link from a status document, looked up by rel in StatusDocument.findLink. The
 * constructor turns every null argument into an empty string. As a result no field is ever null,
 * and string methods can be called on the fields without a null check.
 */
package app.drm.lcp.status;

public class StatusDocumentLink {
    public final String rel;
    public final String href;
    public final String type;
    public final String templated;
    public final String title;
    public final String profile;

    public StatusDocumentLink(String rel, String href, String type, String templated, String title, String profile) {
        this.rel = rel == null ? "" : rel;
        this.href = href == null ? "" : href;
        this.type = type == null ? "" : type;
        // templated is kept as text and is not parsed into a boolean.
        this.templated = templated == null ? "" : templated;
        this.title = title == null ? "" : title;
        this.profile = profile == null ? "" : profile;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StatusDocumentLink{rel='");
        sb.append(this.rel).append('\'').append(", href='");
        sb.append(this.href).append('\'').append(", type='");
        sb.append(this.type).append('\'').append(", templated='");
        sb.append(this.templated).append('\'').append(", title='");
        sb.append(this.title).append('\'').append(", profile='");
        sb.append(this.profile).append('\'').append('}');
        return sb.toString();
    }
}
