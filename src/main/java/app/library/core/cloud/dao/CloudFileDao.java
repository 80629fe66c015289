/*
 * Reads and writes cloud_file rows, and map() turns each row read into a CloudFileEntry.
 * findByDocument filters by document and a set of types, and findByAction by sync action. save
 * writes any StoredFile with one INSERT OR REPLACE. It takes the synchro flag and state from a
 * CloudFileEntry and uses defaults for any other StoredFile.
 */
package app.library.core.cloud.dao;

import android.database.Cursor;

import app.library.core.cloud.model.CloudFileEntry;
import app.library.core.db.Database;
import app.library.core.synchro.dao.BaseDao;
import app.reader.base.storage.model.StoredFile;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The stored files of documents (table cloud_file); every row is read as a CloudFileEntry.
 */
public class CloudFileDao extends BaseDao {

    public CloudFileDao(Database database) {
        super(database);
    }

    private static CloudFileEntry map(Cursor c) {
        CloudFileEntry entry = new CloudFileEntry();
        entry.id = integer(c, "id");
        entry.documentId = integer(c, "document_id");
        Integer uuid = integer(c, "document_uuid");
        // A NULL document_uuid is read as 0.
        entry.documentUuid = uuid == null ? 0 : uuid;
        entry.type = enumOf(CloudFileType.class, c, "type");
        entry.action = enumOf(SynchroAction.class, c, "action");
        entry.status = enumOf(CloudFileStatus.class, c, "status");
        entry.path = text(c, "path");
        entry.mimetype = text(c, "mimetype");
        entry.synchroEnabled = bool(c, "synchro");
        entry.syncState = enumOf(SynchroState.class, c, "state");
        return entry;
    }

    public List<CloudFileEntry> findByDocument(Integer documentId, Collection<CloudFileType> types) {
        // The arguments are built as the document id followed by the types, matching the first
        // placeholder and then one placeholder per type. With two types, args are [documentId, t1,
        // t2] and the clause is IN (?, ?).
        List<Object> args = new ArrayList<>(types);
        args.add(0, documentId);
        return database.queryForList("SELECT * FROM cloud_file WHERE document_id = ? AND type IN (" + marks(types.size()) + ")",
                CloudFileDao::map, args.toArray());
    }

    /**
     * Each element is a CloudFileEntry, since map() builds every row as one.
     */
    public List<StoredFile> findByAction(SynchroAction action) {
        return database.queryForList("SELECT * FROM cloud_file WHERE action = ?", CloudFileDao::map, action);
    }

    /** Inserts a new stored file (giving it an id) or replaces the row of a known one. */
    public void save(StoredFile file) {
        // A StoredFile that is not a CloudFileEntry is written with synchro true and a null state,
        // replacing whatever its row held before.
        boolean synchro = true;
        SynchroState state = null;
        if (file instanceof CloudFileEntry) {
            synchro = ((CloudFileEntry) file).synchroEnabled;
            state = ((CloudFileEntry) file).syncState;
        }
        // The id that insert returns is stored back in file.id, so a new file has an id after
        // saving.
        file.id = (int) database.insert("INSERT OR REPLACE INTO cloud_file (id, document_id, document_uuid, type, action, "
                        + "status, path, mimetype, synchro, state) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                file.id, file.documentId, file.documentUuid, file.type, file.action, file.status, file.path,
                file.mimetype, synchro, state);
    }
}
