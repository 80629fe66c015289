package app.reader.base.content.document;

import app.library.core.synchro.model.SynchroAnnotation;

import com.hw.cookie.document.model.DocumentType;

/**
 * A titled document the file upload works on.
 */
public abstract class SyncDocument extends SynchroAnnotation {
    public String title;

    public String getTitle() {
        return title;
    }

    public abstract DocumentType getDocumentType();

    /**
     * True when the document is synchronised and in the cloud, so its files go up too.
     */
    public boolean isCloudDocument() {
        return isSynchroEnabled() && getSyncState().notLocal();
    }
}
