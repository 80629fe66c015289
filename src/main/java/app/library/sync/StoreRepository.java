/*
 * Reads stores from an in-memory map held by StoreDao and writes them back with an UPDATE or an
 * insert. getStore runs the dao's loader under a lock on the dao whenever the dao reports it is
 * not initialized.
 */
package app.library.sync;

import app.library.core.books.dao.CoverDao;
import app.library.core.books.dao.StoreDao;
import app.library.core.books.model.Store;

public class StoreRepository {

    public StoreDao dao;
    public CoverDao coverDao;

    public Store getStore(Integer id) {
        if (id != null) {
            synchronized (dao) {
                if (!dao.initialized) {
                    dao.run();
                }
            }
            return dao.stores.get(id);
        }
        return null;
    }

    /**
     * Null for a null store, or for a bookshelf request when the store disallows its logo there;
     * otherwise darkBg picks the dark-background URL.
     */
    public String getLogoUrl(Store store, boolean showInBookshelf, boolean darkBg) {
        String logo = null;

        if (store != null && (!showInBookshelf || store.logoInBookshelf)) {
            logo =  darkBg ? store.logoUrlDarkBg : store.logoUrl;
        }
        return logo;
    }

    public Store saveStore(Store store) {
        // Only a null name is rejected; an empty name passes.
        if (store.name == null) {
            throw new IllegalArgumentException("Store cannot be null or empty !");
        }

        if (store.id != null) {
            // The boolean is stored as 1 or 0 and the id comes last to bind ?8.
            Object[] args = {store.name, store.url,
                    store.uuid, store.description, store.logoUrl, store.logoInBookshelf ? 1 : 0,
                    store.logoUrlDarkBg,
                    store.id};

            dao.database.executeUpdate("store",
                    "UPDATE store SET name = ?1, url = ?2, uuid = ?3, description = ?4, logo_url = ?5, logo_in_bookshelf = ?6, logo_url_dark_bg = ?7 WHERE id = ?8",
                    args);

        } else {
            dao.insert(store);
        }
        // The same instance is returned for both the update and the insert path.
        return store;

    }
}
