package app.doc.lib.model.metadata;

import com.hw.cookie.document.metadata.TypeMetadata;

/**
 * One metadata value of a document (author, language, folder, ...).
 */
public class Metadata {
    public final TypeMetadata type;
    public String value;

    public Metadata(TypeMetadata type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getTitle() {
        return value;
    }
}
