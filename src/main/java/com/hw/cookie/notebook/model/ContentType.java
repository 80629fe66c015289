package com.hw.cookie.notebook.model;

/**
 * What an annotation holds.
 */
public enum ContentType {
    EMPTY,
    WORD
}
