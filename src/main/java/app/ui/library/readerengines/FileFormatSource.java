/*
 * Works out a book file's format anew on each get, from the MIME type guessed from its path. PDF,
 * ACSM and LCPL are told apart by MIME type alone, while an EPUB is loaded with EpubHelper to read
 * its package version.
 */
package app.ui.library.readerengines;

import app.core.common.ValueSource;
import app.core.mime.MimeTypeUtils;
import app.epub.EpubHelper;

import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.bookari.Mimetypes;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * The format of a book file, worked out when asked: from its extension and, for an EPUB, its package version.
 */
public class FileFormatSource implements ValueSource<FileFormat> {
    private final AppReaderEngineProvider provider;
    private final String path;

    public FileFormatSource(AppReaderEngineProvider provider, String path) {
        this.provider = provider;
        this.path = path;
    }

    @Override
    public FileFormat get() {
        String mime = MimeTypeUtils.fromPath(path).mimeType;
        if (Mimetypes.PDF.mimetype.equals(mime)) {
            return FileFormat.PDF;
        }
        if (Mimetypes.ACSM.mimetype.equals(mime)) {
            return FileFormat.ACSM;
        }
        if (Mimetypes.LCPL.mimetype.equals(mime)) {
            return FileFormat.LCPL;
        }
        if (MimeTypeUtils.MIMETYPE_EPUB.equals(mime)) {
            EpubHelper epub = new EpubHelper(provider);
            epub.load(new File(path));
            // A version starting with "3", such as "3.0", gives EPUB3; any other value, including
            // a null version, gives EPUB2.
            return StringUtils.startsWith(epub.version, "3") ? FileFormat.EPUB3 : FileFormat.EPUB2;
        }
        // Any other MIME type gives UNDEFINED.
        return FileFormat.UNDEFINED;
    }
}
