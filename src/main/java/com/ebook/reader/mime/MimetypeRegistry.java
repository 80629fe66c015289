package com.ebook.reader.mime;

import com.ixrovel.bookari.Mimetypes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The file types that the app knows, by extension.
 */
public final class MimetypeRegistry {
    public static final Map<String, Mimetype> mimetypes = new LinkedHashMap<>();

    static {
        for (Mimetypes known : Mimetypes.values()) {
            mimetypes.put(known.extension, new Mimetype(known.mimetype, known.extension));
        }
    }
}
