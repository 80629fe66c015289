package app.library.core.synchro.dao;

import android.database.Cursor;

import app.library.core.db.Database;
import app.library.core.synchro.model.Revision;
import app.library.core.synchro.model.SynchroAnnotation;
import app.library.core.synchro.model.SynchroItem;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table of synchro items: the synchro columns that every such table has, then its own columns.
 */
public abstract class AbstractSynchroDao extends BaseDao implements SynchroStore {

    public final String table;
    public final String columns;

    protected AbstractSynchroDao(Database database, String table, String ownColumns) {
        super(database);
        this.table = table;
        this.columns = "uuid, revision, state, synchro, deleted, action, created, last_edit, account_id, " + ownColumns;
    }

    public abstract RowMapper<? extends SynchroItem> mapper();

    /** The values of the table's own columns, in their order. */
    protected abstract Object[] values(SynchroItem item);

    /** Reads the synchro columns of the current row into the item. */
    protected static void readSynchro(Cursor c, SynchroAnnotation item) {
        item.id = integer(c, "id");
        Integer uuid = integer(c, "uuid");
        item.uuid = uuid != null ? uuid : 0;
        Integer revision = integer(c, "revision");
        item.revision = revision != null ? new Revision(revision) : null;
        SynchroState state = enumOf(SynchroState.class, c, "state");
        item.syncState = state != null ? state : item.syncState;
        // the given SELECTs of the document table have no synchro column: synchro stays on
        item.synchroEnabled = !"0".equals(text(c, "synchro"));
        item.deleted = bool(c, "deleted");
        SynchroAction action = enumOf(SynchroAction.class, c, "action");
        item.action = action != null ? action : item.action;
        item.creationDate = date(c, "created");
        item.modificationDate = date(c, "last_edit");
        item.accountId = integer(c, "account_id");
    }

    @Override
    public SynchroItem findById(Integer id) {
        return database.queryForObject("SELECT * FROM " + table + " WHERE id = ?", mapper(), id);
    }

    /** Inserts a new item (giving it an id) or replaces the row of a stored one. */
    @Override
    public void save(SynchroItem item) {
        SynchroAnnotation a = (SynchroAnnotation) item;
        List<Object> values = new ArrayList<>(Arrays.asList(a.id, a.uuid, a.revision != null ? a.revision.number : null,
                a.syncState, a.synchroEnabled, a.deleted, a.action, a.creationDate, a.modificationDate, a.accountId));
        values.addAll(Arrays.asList(values(item)));
        item.id = (int) database.insert("INSERT OR REPLACE INTO " + table + " (id, " + columns + ") VALUES ("
                + marks(values.size()) + ")", values.toArray());
    }

    /** Writes the row of the item. */
    public void update(SynchroItem item) {
        save(item);
    }

    @Override
    public void delete(SynchroItem item) {
        database.executeUpdate(table, "DELETE FROM " + table + " WHERE id = ?", item.id);
    }

    /** Marks the item deleted, in memory and in its row. */
    public void markDeleted(SynchroItem item) {
        item.deleted = true;
        database.executeUpdate(table, "UPDATE " + table + " SET deleted = 1 WHERE id = ?", item.id);
    }
}
