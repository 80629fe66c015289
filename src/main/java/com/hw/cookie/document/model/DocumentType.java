package com.hw.cookie.document.model;

/**
 * The kinds of documents the library stores.
 */
public enum DocumentType {
    BOOK,
    ANNOTATION
}
