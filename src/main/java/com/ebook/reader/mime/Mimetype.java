package com.ebook.reader.mime;

import java.io.File;
import java.util.Locale;

/**
 * A file type: its MIME type and the file extension that marks it.
 */
public class Mimetype {
    public final String type;
    public final String extension;

    public Mimetype(String type, String extension) {
        this.type = type;
        this.extension = extension;
    }

    public boolean matches(File file) {
        return file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
    }
}
