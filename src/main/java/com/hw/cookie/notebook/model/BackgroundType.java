package com.hw.cookie.notebook.model;

/**
 * The background drawn behind an annotation.
 */
public enum BackgroundType {
    NONE
}
