package app.core.mime;

import com.ebook.reader.mime.Mimetype;
import com.ebook.reader.mime.MimetypeRegistry;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;

/**
 * MIME types of book files.
 */
public final class MimeTypeUtils {
    public static final String MIMETYPE_EPUB = Mimetypes.EPUB.mimetype;
    public static final String MIMETYPE_PDF = Mimetypes.PDF.mimetype;

    /**
     * The MIME type that the path's file extension tells (null when the extension is not known).
     */
    public static MimeInfo fromPath(String path) {
        File file = new File(path);
        for (Mimetype mimetype : MimetypeRegistry.mimetypes.values()) {
            if (mimetype.matches(file)) {
                return new MimeInfo(mimetype.type);
            }
        }
        return new MimeInfo(null);
    }

    public static class MimeInfo {
        public final String mimeType;

        public MimeInfo(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
