package app.doc.lib.model.entity;

import com.hw.cookie.document.model.DocumentType;

import java.io.File;

/**
 * A document stored as a file: a file name in a folder (folderPath).
 */
public abstract class FileDocument extends Document {
    public String filename;
    public long size;
    /** the web address the file was downloaded from */
    public String sourceUrl;
    public boolean drmResolved;

    protected FileDocument(DocumentType documentType) {
        super(documentType);
    }

    /**
     * The file's path, or null without a file name.
     */
    public String getFilePath() {
        if (filename == null) {
            return null;
        }
        return folderPath == null ? filename : new File(folderPath, filename).getPath();
    }

    public String getPath() {
        return getFilePath();
    }

    /**
     * Splits the path into folder and file name.
     */
    public void setFilePath(String path) {
        if (path == null) {
            folderPath = null;
            filename = null;
        } else {
            File file = new File(path);
            folderPath = file.getParent();
            filename = file.getName();
        }
    }

    public void setPath(String path) {
        setFilePath(path);
    }

    public File getFile() {
        String path = getFilePath();
        return path != null ? new File(path) : null;
    }

    public long getSize() {
        return size;
    }

    public boolean isDrmResolved() {
        return drmResolved;
    }

    /**
     * Only a document whose file is on disk can go to the cloud.
     */
    public boolean isSynchronizable() {
        File file = getFile();
        return file != null && file.exists();
    }
}
