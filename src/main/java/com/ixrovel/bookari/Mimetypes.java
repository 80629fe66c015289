/*
 * Pairs each MIME type the app handles with its file extension, such as application/epub+zip with
 * epub, and audio/mp4 with m4a.
 */
package com.ixrovel.bookari;

/**
 * The mimetypes and file extensions the app handles.
 */
public enum Mimetypes {
    PDF("application/pdf", "pdf"),
    EPUB("application/epub+zip", "epub"),
    LCPL("application/vnd.readium.lcp.license.v1.0+json", "lcpl"),
    ACSM("application/vnd.adobe.adept+xml", "acsm"),
    AUDIO_MP4("audio/mp4", "m4a");

    public final String mimetype;
    public final String extension;

    Mimetypes(String mimetype, String extension) {
        this.mimetype = mimetype;
        this.extension = extension;
    }
}
