package app.reader.base.storage.model;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;

/**
 * A file of a document kept in the cloud: its local path, cloud status and pending action.
 */
public class StoredFile {

    public Integer id;
    public Integer documentId;
    public int documentUuid;
    public CloudFileType type;
    public SynchroAction action = SynchroAction.NOP;
    public CloudFileStatus status;
    public String path;
    public String mimetype;
}
