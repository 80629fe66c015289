package com.hw.cookie.document.metadata;

/**
 * The kinds of metadata a document carries.
 */
public enum TypeMetadata {
    AUTHOR,
    FORMAT,
    FORMAT_VERSION,
    LANGUAGE,
    PUBLISHER,
    SERIE,
    SERIE_NUM,
    FOLDER
}
