package com.hw.cookie.ebookreader.model;

/**
 * How a highlight is drawn.
 */
public enum HighlightStyle {
    STYLE_HIGHLIGHT
}
