/*
 * Copies an annotation's uuid, title, text, note, comment and start and end positions into a plain
 * message for one contact. The message is tagged with the synchro type and the receiving user's
 * id.
 */
package app.core.sync.message;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.synchro.model.SynchroType;

/**
 * An annotation as sent to a contact it is shared with; kind tells annotation, comment or discussion.
 */
public class AnnotationMessage {
    public String kind;
    public int userId;
    public int uuid;
    public String title, contentText, note, comment, startPosition, endPosition;

    public static AnnotationMessage from(Annotation annotation, int userId, SynchroType type) {
        AnnotationMessage m = new AnnotationMessage();
        // kind holds the SynchroType constant's declared name, so renaming a constant changes this
        // string.
        m.kind = type.name();
        m.userId = userId;
        m.uuid = annotation.getUuid();
        m.title = annotation.getTitle();
        m.contentText = annotation.contentText;
        m.note = annotation.note;
        m.comment = annotation.comment;
        m.startPosition = annotation.startPosition;
        m.endPosition = annotation.endPosition;
        return m;
    }
}
