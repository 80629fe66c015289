package app.library.core.cloud.service;

import app.library.core.cloud.dao.CloudFileDao;
import app.library.core.cloud.model.CloudFileEntry;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;

import java.io.File;
import java.util.Collections;

/**
 * Tells the cloud sync about the files of documents: queues them for upload and finds their local
 * copies.
 */
public class SynchroNotifier {

    public final CloudFileDao cloudFileDao;

    public SynchroNotifier(CloudFileDao cloudFileDao) {
        this.cloudFileDao = cloudFileDao;
    }

    public File getLocalFile(CloudFileEntry entry) {
        return entry.path != null ? new File(entry.path) : null;
    }

    /**
     * Queues the file for upload (action UPLOAD); a file already known for the document and type
     * is queued again rather than added twice.
     */
    public void addFile(SynchroItem document, CloudFileType type, File file, String mimetype) {
        String path = file.getAbsolutePath();
        CloudFileEntry entry = new CloudFileEntry();
        for (CloudFileEntry known : cloudFileDao.findByDocument(document.id, Collections.singletonList(type))) {
            if (path.equals(known.path)) {
                entry = known;
            }
        }
        entry.documentId = document.id;
        entry.documentUuid = document.uuid;
        entry.type = type;
        entry.path = path;
        entry.mimetype = mimetype;
        entry.action = SynchroAction.UPLOAD;
        entry.synchroEnabled = document.isSynchroEnabled();
        entry.syncState = document.getSyncState();
        cloudFileDao.save(entry);
    }
}
