/*
 * Immutable record of one status document event. Values are stored as given, nulls included, and
 * the timestamp stays as unparsed text. toString prints every field in quotes, with a null shown
 * as null.
 */
package app.drm.lcp.status;

public class StatusDocumentEvent {
    public final String id;
    public final String type;
    public final String name;
    public final String timestamp;

    public StatusDocumentEvent(String id, String type, String name, String timestamp) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StatusDocumentEvent{id='");
        sb.append(this.id).append('\'').append(", type='");
        sb.append(this.type).append('\'').append(", name='");
        sb.append(this.name).append('\'').append(", timestamp='");
        sb.append(this.timestamp).append('\'').append('}');
        return sb.toString();
    }

}
