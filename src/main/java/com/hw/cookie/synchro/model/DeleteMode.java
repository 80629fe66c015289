package com.hw.cookie.synchro.model;

/**
 * Whether deleting an item also deletes what depends on it (a book's annotations).
 */
public enum DeleteMode {
    WITH_DEPS,
    WITHOUT_DEPS
}
