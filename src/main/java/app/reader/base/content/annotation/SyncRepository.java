package app.reader.base.content.annotation;

import app.library.core.db.Database;
import app.reader.base.content.document.SyncDocument;
import app.reader.base.content.repository.DocumentRepository;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents that can be shared with contacts, with the queue (table shared_object) of what each
 * contact is still to receive: new shares, and updates of objects sent before.
 */
public abstract class SyncRepository<T extends SyncDocument> implements DocumentRepository<T> {
    public final Database database;

    protected SyncRepository(Database database) {
        this.database = database;
    }

    public void share(int objectId, int userId, SynchroType type, boolean updated) {
        database.insert("INSERT OR REPLACE INTO shared_object (object_id, user_id, type, updated) VALUES (?, ?, ?, ?)",
                objectId, userId, type, updated);
    }

    /** The queued objects that still exist. */
    public List<T> findShared(int userId, SynchroType type, boolean updated) {
        List<T> objects = new ArrayList<>();
        for (Integer id : database.queryForList("SELECT object_id FROM shared_object WHERE user_id = ? AND type = ? AND updated = ?",
                cursor -> cursor.getInt(0), userId, type, updated)) {
            T object = findById(id);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    public void markSent(int objectId, int userId, SynchroType type, boolean updated) {
        database.executeUpdate("shared_object", "DELETE FROM shared_object WHERE object_id = ? AND user_id = ? AND type = ? AND updated = ?",
                objectId, userId, type, updated);
    }
}
