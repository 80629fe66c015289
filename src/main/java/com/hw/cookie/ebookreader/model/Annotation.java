/*
 * An ANNOTATION document that holds a position range, text and note for a book, with getters that
 * fill in defaults for a null content or background type. The reader engine is worked out from the
 * start position: a Readium parse is tried first, then a PDF parse, and RMSDK is the fallback. The
 * color, style, URI and hidden hooks return neutral values here so that subclasses can override
 * them.
 */
package com.hw.cookie.ebookreader.model;

import app.doc.lib.model.access.DateAccessor;
import app.doc.lib.model.entity.Document;
import app.doc.lib.reader.data.extra.AnnotationExtra;
import app.doc.lib.reader.position.epub.ReadiumPosition;
import app.doc.lib.reader.position.pdf.PdfPosition;
import app.library.core.books.model.DisplayOptions;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Annotation extends Document {

    /**
     * Fixed when the object is built, and used by both computeHashCode and isHighlight.
     */
    public final AnnotationKind kind;
    public String note, comment;
    public String startPosition, endPosition, contentText;
    public Integer ordinalIndex, pageIndex, flags;
    public Integer bookId, displayOptionsId;
    public DisplayOptions displayOptions;
    public ContentType contentType;
    public BackgroundType backgroundType;
    public AnnotationExtra extraData;
    /**
     * getZeroBasedPageNumber treats this as one-based and subtracts one, so 5.0 gives 4.0.
     */
    public double pageNumber;
    /**
     * Set once to the construction time; toString prints it as epoch milliseconds.
     */
    public final Date dateAnnotation;

    public Annotation(AnnotationKind kind) {
        super(DocumentType.ANNOTATION);
        this.kind = kind;
        contentType = ContentType.EMPTY;
        backgroundType = BackgroundType.NONE;
        dateAnnotation = new Date();
    }

    /**
     * The order decides ties, because a string the Readium parser accepts wins even if the PDF
     * parser would also accept it. Anything neither parser accepts, malformed input included, is
     * reported as RMSDK.
     */
    public static ReaderSDK detectReaderSdk(String position) {
        boolean isReadiumPosition = new ReadiumPosition(position, false).isValid();
        if (isReadiumPosition) {
            return ReaderSDK.READIUM;
        }
        if (PdfPosition.PARSER.parse(position).valid) {
            return ReaderSDK.PDFIUM;
        }
        return ReaderSDK.RMSDK;
    }

    /**
     * A 7/89 polynomial hash over the content-identifying fields, where a null field adds 0.
     * pageNumber is folded the same way Double.hashCode does it, by XORing the high and low 32
     * bits of its bit pattern. id and uuid play no part.
     */
    public int computeHashCode() {
        int hash = 7;
        hash = 89 * hash + (pageIndex != null ? pageIndex.hashCode() : 0);
        hash = 89 * hash + kind.ordinal();
        hash = 89 * hash + (startPosition != null ? startPosition.hashCode() : 0);
        hash = 89 * hash + (endPosition != null ? endPosition.hashCode() : 0);
        hash = 89 * hash + (int)(Double.doubleToLongBits(pageNumber) ^ (Double.doubleToLongBits(pageNumber) >>> 32));
        hash = 89 * hash + (title != null ? title.hashCode() : 0);
        hash = 89 * hash + (contentText != null ? contentText.hashCode() : 0);
        hash = 89 * hash + (note != null ? note.hashCode() : 0);
        return hash;
    }

    /**
     * A null value is replaced on the public field itself, so later direct reads of the field also
     * see NONE.
     */
    public BackgroundType getBackgroundType() {
        if (backgroundType == null) {
            backgroundType = BackgroundType.NONE;
        }
        return backgroundType;
    }

    public ContentType getContentType() {
        if (contentType == null) {
            contentType = ContentType.EMPTY;
        }
        return contentType;
    }

    public Integer getColor() {
        return null;
    }

    public HighlightStyle getHighlightStyle() {
        return HighlightStyle.STYLE_HIGHLIGHT;
    }

    public double getZeroBasedPageNumber() {
        return pageNumber - 1;
    }

    /**
     * The modification date wins when present; otherwise the creation date is returned, and that
     * may itself be null.
     */
    public Date getDisplayDate() {
        return getModificationDate() != null ? getModificationDate() : getCreationDate();
    }

    public String getUri() {
        return null;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * A stored value other than null or UNKNOWN is returned as is. Otherwise the SDK is derived
     * again from startPosition on every call and never written back, and a blank position gives
     * UNKNOWN.
     */
    public ReaderSDK getReaderSdk() {
        ReaderSDK readerSDK = readerSdk;
        if (readerSDK == null || readerSDK == ReaderSDK.UNKNOWN) {
            if (StringUtils.isBlank(startPosition)) {
                readerSDK = ReaderSDK.UNKNOWN;
            } else {
                readerSDK = detectReaderSdk(startPosition);
            }
        }
        return readerSDK;
    }

    public boolean isHighlight() {
        return kind == AnnotationKind.HIGHLIGHT;
    }

    public boolean hasPageIndex() {
        return pageIndex != null;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    @Override public String toString() {
        // Calls getReaderSdk, so printing may parse the start position; a null revision prints as
        // 0.
        return getClass() + "{id=" + id + ", uuid=" + uuid + ", revision=" + (revision == null ? 0 : revision.number) + ", kind=" + kind + ", contentText=" + contentText + ", startPosition=" + startPosition + ", endPosition=" + endPosition + ", pageNumber=" + pageNumber + ", dateAnnotation=" + dateAnnotation.getTime() + ", contentType=" + contentType + ", readerSdk=" + getReaderSdk() + ", title=" + title + '}';
    }

    public enum Info {
        TITLE,
        TYPE,
        UPDATE,
        PAGES
    }

    public static class AnnotationDateAccessor extends DateAccessor {

        @Override
        public Date getDate(Object object) {
            // An object that is not an Annotation throws ClassCastException here, while null gives
            // a null date.
            Annotation annotation = (Annotation)object;
            return annotation != null ? annotation.getCreationDate() : null;
        }
    }
}
