/*
 * A HIGHLIGHT annotation that carries a color, a drawing style and a start and end page index.
 * Colors resolve through two static defaults: word highlights take wordColor, plain highlights
 * with no RGB part take defaultColor, and the result is written back into color. The URI is a
 * name-based UUID taken from the creation time and the two positions.
 */
package com.hw.cookie.ebookreader.model;

import app.core.util.CollectionUtils;

import android.util.Log;

import com.hw.cookie.notebook.model.ContentType;

import java.util.Collection;
import java.util.UUID;

public class Highlight extends Annotation {
    public static int defaultColor;
    public static int wordColor;
    public int color;
    public HighlightStyle style;
    public int startPageIndex;
    public int endPageIndex;

    public Highlight() {
        super(AnnotationKind.HIGHLIGHT);
    }

    public Highlight(String startContentPosition, String endContentPosition, String text, double startPageNumber) {
        this();
        this.startPosition = startContentPosition;
        this.endPosition = endContentPosition;
        // The text argument is stored as the note, not as contentText.
        this.note = text;
        this.pageNumber = startPageNumber;
    }

    public static boolean isWordHighlight(Highlight highlight, HighlightStyle style) {
        return (highlight != null && style == HighlightStyle.STYLE_HIGHLIGHT && highlight.getContentType() == ContentType.WORD);
    }

    @Override
    public String getUri() {
        // derived from the creation time and the start and end positions
        final byte[] address = (getCreationDate().getTime() + startPosition + endPosition).getBytes();
        // nameUUIDFromBytes makes an MD5-based version 3 UUID, so the same creation time and
        // positions always give the same URI. getBytes uses the platform charset.
        return "urn:uuid:" + UUID.nameUUIDFromBytes(address).toString();
    }

    @Override public Integer getColor() {
        return getDisplayColor();
    }

    @Override public HighlightStyle getHighlightStyle() {
        if (style == null) {
            this.style = HighlightStyle.STYLE_HIGHLIGHT;
        }
        return style;
    }

    public int getDisplayColor() {
        // Replaces the stored color field itself, not just the value returned.
        if (isWordHighlight(this, getHighlightStyle())) {
            this.color = wordColor;
        }
        else if (getHighlightStyle() == HighlightStyle.STYLE_HIGHLIGHT && (this.color & 0x00FFFFFF) == 0) {
            // For example, 0xFF000000 has a zero RGB part, so it is swapped for defaultColor.
            this.color = defaultColor;
        }
        // Forces full alpha, so 0x00FF0000 is returned as 0xFFFF0000.
        return 0xFF000000 | color;
    }

    public void setPageIndexes(final Collection<Integer> keys) {
        // With null or empty keys the previous indexes stay as they were and only a warning is
        // logged.
        if (keys != null && keys.iterator().hasNext()) {
            this.startPageIndex = CollectionUtils.min(keys);
            this.endPageIndex = CollectionUtils.max(keys);
        }
        else {
            Log.w("Highlight", "setStartAndEndPageIndexes, no keys --> Cannot detect the start and end page for this highlight!");
        }
    }
}
