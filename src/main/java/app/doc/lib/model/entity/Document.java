/*
 * Holds a library document's type and a flat list of metadata values, with lookups and
 * replacements keyed by TypeMetadata. Reads scan the list and return either the first match or all
 * matches. Writes go through putMetadata, which drops every entry of the type before adding at
 * most one. The setters store FORMAT entries as FormatMetadata, and the mimetype is the FORMAT
 * entry's value.
 */
package app.doc.lib.model.entity;

import app.doc.lib.model.metadata.FormatMetadata;
import app.doc.lib.model.metadata.Metadata;
import app.reader.base.content.document.SyncDocument;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A library document (book or annotation) with its metadata.
 */
public abstract class Document extends SyncDocument {
    public final DocumentType documentType;
    public final List<Metadata> metadata = new ArrayList<>();
    public Date progressDate;
    public ReaderSDK readerSdk;

    protected Document(DocumentType documentType) {
        this.documentType = documentType;
    }

    @Override
    public DocumentType getDocumentType() {
        return documentType;
    }

    public String getDisplayTitle() {
        return title;
    }

    public Date getProgressDate() {
        return progressDate;
    }

    /**
     * The first metadata of that type, or null.
     */
    public Metadata getMetadata(TypeMetadata type) {
        for (Metadata m : metadata) {
            // Types are compared by reference with ==, not equals.
            if (m.type == type) {
                return m;
            }
        }
        return null;
    }

    public List<Metadata> getMetadataList(TypeMetadata type) {
        List<Metadata> list = new ArrayList<>();
        for (Metadata m : metadata) {
            if (m.type == type) {
                list.add(m);
            }
        }
        return list;
    }

    public String getMetadataValue(TypeMetadata type) {
        Metadata m = getMetadata(type);
        return m != null ? m.value : null;
    }

    /**
     * Replaces every metadata of that type by one holding the value; a null value only removes.
     */
    public void setMetadata(TypeMetadata type, String value) {
        // A FORMAT value becomes a FormatMetadata, which also looks up its format name; other
        // types get a plain Metadata. For example, setMetadata(FORMAT, null) only removes the
        // FORMAT entries.
        putMetadata(type, value == null ? null
                : type == TypeMetadata.FORMAT ? new FormatMetadata(value) : new Metadata(type, value));
    }

    public void setFormatMetadata(Metadata format) {
        // An existing FormatMetadata is stored as is. A plain Metadata is rebuilt as a new
        // FormatMetadata from its value, whatever its own type was.
        putMetadata(TypeMetadata.FORMAT, format == null || format instanceof FormatMetadata ? format
                : new FormatMetadata(format.value));
    }

    private void putMetadata(TypeMetadata type, Metadata value) {
        // Removing first means these setters leave at most one entry of the type.
        metadata.removeAll(getMetadataList(type));
        if (value != null) {
            metadata.add(value);
        }
    }

    public Metadata getFormat() {
        return getMetadata(TypeMetadata.FORMAT);
    }

    public String getMimetype() {
        return getMetadataValue(TypeMetadata.FORMAT);
    }
}
