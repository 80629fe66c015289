package com.hw.cookie.ebookreader.model;

/**
 * The kind of an annotation.
 */
public enum AnnotationKind {
    HIGHLIGHT
}
