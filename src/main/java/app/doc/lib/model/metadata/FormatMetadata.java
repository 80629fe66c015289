package app.doc.lib.model.metadata;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.bookari.Mimetypes;

/**
 * The format metadata of a document: its mimetype, and the format name known for it.
 */
public class FormatMetadata extends Metadata {
    public final String name;

    public FormatMetadata(String mimetype) {
        super(TypeMetadata.FORMAT, mimetype);
        String found = null;
        for (Mimetypes type : Mimetypes.values()) {
            if (type.mimetype.equals(mimetype)) {
                found = type.extension;
            }
        }
        name = found;
    }
}
