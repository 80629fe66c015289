package com.hw.cookie.ebookreader.model;

/**
 * The format of a book file.
 */
public enum FileFormat {
    UNDEFINED,
    EPUB2,
    EPUB3,
    PDF,
    ACSM,
    CAPTURE,
    LCPL
}
