package com.hw.cookie.ebookreader.model;

/**
 * The format of a book file; code branches on the ordinal, so the order is fixed.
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
