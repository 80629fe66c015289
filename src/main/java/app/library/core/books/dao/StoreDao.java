/*
 * Caches the store table in a map keyed by id. run() fills the map from one SELECT and then sets
 * initialized. insert() writes a new row and adds the store under the id the database returned, so
 * stores inserted here show up without another run().
 */
package app.library.core.books.dao;

import app.library.core.books.model.Store;
import app.library.core.db.Database;
import app.library.core.synchro.dao.BaseDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The store table; {@link #run()} loads every store once into {@link #stores}.
 */
public class StoreDao extends BaseDao implements Runnable {

    public final Map<Integer, Store> stores = new HashMap<>();
    /**
     * This is set only after every row has been put in the map, and nothing resets it.
     */
    public boolean initialized;

    public StoreDao(Database database) {
        super(database);
    }

    @Override
    public void run() {
        for (Store store : database.queryForList("SELECT * FROM store", c -> {
            Store s = new Store();
            s.id = integer(c, "id");
            s.name = text(c, "name");
            s.url = text(c, "url");
            s.uuid = text(c, "uuid");
            s.description = text(c, "description");
            s.logoUrl = text(c, "logo_url");
            s.logoInBookshelf = bool(c, "logo_in_bookshelf");
            s.logoUrlDarkBg = text(c, "logo_url_dark_bg");
            return s;
        })) {
            // A second run() replaces the entries that share an id but does not remove stores that
            // are no longer in the table.
            stores.put(store.id, store);
        }
        initialized = true;
    }

    public void insert(Store store) {
        // The returned row id becomes the store's id and then its key in the map.
        store.id = (int) database.insert(
                "INSERT INTO store (name, url, uuid, description, logo_url, logo_in_bookshelf, logo_url_dark_bg) VALUES (?, ?, ?, ?, ?, ?, ?)",
                store.name, store.url, store.uuid, store.description, store.logoUrl, store.logoInBookshelf, store.logoUrlDarkBg);
        stores.put(store.id, store);
    }
}
