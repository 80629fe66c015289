package app.core.sync.message;

import app.reader.base.storage.model.StoredFile;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;

/**
 * A stored file's state as sent to the server: which document and file type, and its status.
 */
public class StoredFileMessage {
    public final String kind = "file";
    public int documentUuid;
    public CloudFileType type;
    public CloudFileStatus status;

    public static StoredFileMessage from(StoredFile storedFile) {
        StoredFileMessage m = new StoredFileMessage();
        m.documentUuid = storedFile.documentUuid;
        m.type = storedFile.type;
        m.status = storedFile.status;
        return m;
    }
}
